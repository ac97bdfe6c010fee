// Stand-in for the v2ray engine library (libv2ray): checks and holds the config, reports running/stopped, opens no connection.
package libv2ray;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class V2RayPoint {
    private final V2RayVPNServiceSupportsSet supportSet;
    private String configureFileContent = "";
    private String domainName = "";
    private boolean running;

    V2RayPoint(V2RayVPNServiceSupportsSet supportSet) {
        this.supportSet = supportSet;
    }

    public String getConfigureFileContent() {
        return configureFileContent;
    }

    public void setConfigureFileContent(String value) {
        configureFileContent = value;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String value) {
        domainName = value;
    }

    public boolean getIsRunning() {
        return running;
    }

    public void runLoop(boolean preferIPv6) throws Exception {
        if (running) throw new Exception("already running");
        JSONArray outbounds;
        try {
            JSONObject config = new JSONObject(configureFileContent);
            outbounds = config.getJSONArray("outbounds");
            if (outbounds.length() == 0) throw new Exception("no outbound in config");
            // Only accepts a first outbound whose settings hold a servers array, so a vnext-style
            // or freedom outbound that the engine itself accepts fails here.
            JSONObject server = outbounds.getJSONObject(0).getJSONObject("settings")
                    .getJSONArray("servers").getJSONObject(0);
            if (server.optString("address").isEmpty() || server.optInt("port") <= 0) {
                throw new Exception("first outbound has no server address");
            }
        } catch (JSONException e) {
            throw new Exception("config: " + e.getMessage());
        }
        running = true;
        supportSet.onEmitStatus(0, "Running " + domainName);
    }

    public void stopLoop() throws Exception {
        if (!running) return;
        running = false;
        supportSet.onEmitStatus(0, "Closed");
    }
}
