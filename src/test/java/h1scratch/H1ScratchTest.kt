package h1scratch

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.view.ContextThemeWrapper
import com.draremex.coummi.stable.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class H1ScratchTest {
    @Test
    fun inflateAll() {
        val ctx = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_BeaverV)
        val inf = LayoutInflater.from(ctx)
        for (f in R.layout::class.java.fields) {
            val v = inf.inflate(f.getInt(null), FrameLayout(ctx), false)
            println("inflated ${f.name} -> ${v.javaClass.simpleName}")
        }
        val p = FrameLayout(ctx)
        for (c in listOf("ActivityAddTimeBinding","ActivityAniProgressBinding","AppProxyBinding","MainBinding","ServerListBinding","SettingsBinding","SpeedTestBinding","SpeedTestBinding2","SplashBinding","AdColumnBinding","AdMiniBinding","AppItemBinding","ConnectBinding","NodeItemBinding","ReportBinding","TimeBinding")) {
            val cls = Class.forName("app.ui.binding.$c")
            val m = cls.methods.first { it.name.startsWith("inflate") && it.parameterTypes.size == 3 }
            println("bound $c -> ${m.invoke(null, inf, p, false)}")
        }
        println(ctx.getString(R.string.connecting_value, "x") + " / " + ctx.getString(R.string.disconnecting_value, "y"))
        println(ctx.resources.getDimension(com.dev.common.R.dimen.dp_120))
    }
}
