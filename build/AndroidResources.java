// Build helper run by Maven (exec-maven-plugin, phase generate-sources) as a JDK single-file program:
//   java build/AndroidResources.java <basedir> <buildDir> <frameworkResApk>
// 1. unpacks every AAR that maven-dependency-plugin copied to target/aar/{main,test}
//    - classes.jar (+ libs/*.jar) of main AARs  -> target/classes      (compile + test class path)
//    - classes.jar of test-only AARs             -> target/test-classes (test class path only)
// 2. copies the AARs' res/ folders, rewriting aapt2-only syntax that aapt v1 rejects
// 3. links app res + AAR res (ids of the committed R classes pinned) with aapt v1 into target/android/resources.ap_ and generates R.java for
//    every library package (app R.java from aapt is discarded: the committed one is used)
// 4. writes target/generated-test-resources/com/android/tools/test_config.properties for Robolectric
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

public class AndroidResources {
  /**
   * Set once at the top of main before any helper runs. aapt, frameworkExtras and the other
   * helpers read them, so nothing may be called before main assigns them. android is
   * target/android, the work folder for everything written here apart from classes and generated
   * sources.
   */
  static Path base, target, android;
  static String frameworkRes;

  public static void main(String[] args) throws Exception {
    base = Paths.get(args[0]).toAbsolutePath();
    target = Paths.get(args[1]).toAbsolutePath();
    // Without a third argument the framework-res.apk path falls back to the fixed system location.
    frameworkRes = args.length > 2 ? args[2] : "/usr/share/android-framework-res/framework-res.apk";
    android = target.resolve("android");
    Path classes = target.resolve("classes"), testClasses = target.resolve("test-classes");
    Files.createDirectories(classes);
    Files.createDirectories(testClasses);

    // list sorts by path, so AARs are unpacked, and their res folders later passed to aapt, in the
    // same order on every build.
    List<Path> mainAars = list(target.resolve("aar/main"), ".aar");
    Set<String> mainNames = mainAars.stream().map(p -> p.getFileName().toString()).collect(Collectors.toSet());
    // An AAR found in both folders is kept only as a main AAR. Its classes go to target/classes,
    // which the tests also see, so copying them into test-classes would only duplicate them.
    List<Path> testOnlyAars = list(target.resolve("aar/test"), ".aar").stream()
        .filter(p -> !mainNames.contains(p.getFileName().toString())).collect(Collectors.toList());

    Path exploded = android.resolve("aars");
    List<Path> libRes = new ArrayList<>();
    // Sorted, so the --extra-packages argument comes out in a stable order on every build.
    TreeSet<String> libPackages = new TreeSet<>();
    for (Path aar : mainAars) {
      Path dir = explode(aar, exploded);
      extractClasses(dir, classes);
      String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
      if (pkg != null) libPackages.add(pkg);
      // A res folder holding only empty subfolders is skipped, so aapt never gets an -S for a tree
      // with nothing in it.
      if (Files.isDirectory(dir.resolve("res")) && hasFiles(dir.resolve("res"))) {
        // Each AAR's rewritten res goes to lib-res/<AAR file name without .aar>, the same name
        // explode gave its folder.
        Path fixed = android.resolve("lib-res").resolve(dir.getFileName());
        fixRes(dir.resolve("res"), fixed);
        libRes.add(fixed);
      }
    }
    // Test-only AARs add classes only; their res and manifests are never linked.
    for (Path aar : testOnlyAars) extractClasses(explode(aar, exploded), testClasses);

    String appPkg = manifestPackage(base.resolve("src/main/AndroidManifest.xml"));
    // An AAR that declares the app's own package adds no extra R class, because the app's R comes
    // from the committed source.
    libPackages.remove(appPkg);

    // --- aapt v1 link, pass 1: symbol table only (which names exist per type) --------------------
    Path extras = frameworkExtras();
    Path appRes = android.resolve("app-res");
    // Starting from an empty copy drops the zz_public files of an earlier run. Pass 1 then sees
    // only real resources, and the generated files never land in src/main/res.
    deleteTree(appRes);
    copyTree(base.resolve("src/main/res"), appRes);
    Path pass1 = android.resolve("pass1");
    deleteTree(pass1);
    Files.createDirectories(pass1);
    // With apk null and no extra packages, aapt writes only R.java and R.txt into pass1. R.txt
    // supplies the names that writePublicXml and the padding need.
    run(aapt(appRes, libRes, extras, pass1, null, List.of()));
    Map<String, List<String>> names = readSymbols(pass1.resolve("R.txt"));

    // --- pin the committed R ids: generated res/values/zz_public.xml ------------------------------
    Path committed = base.resolve("src/main/java").resolve(appPkg.replace('.', '/')).resolve("R.java");
    Map<String, Long> committedIds = new LinkedHashMap<>();
    // Both committed files feed one map in list order; a type/name key found in both keeps the id
    // from the later file.
    for (Path r : COMMITTED_R) committedIds.putAll(readCommittedR(base.resolve("src/main/java").resolve(r)));
    // Without the app's committed R.java, no ids are pinned and checkCommittedR is skipped, so
    // aapt chooses every id itself.
    if (Files.exists(committed)) {
      List<Path> all = new ArrayList<>(libRes);
      // App res goes first because realNames keeps the first spelling it finds for a field name.
      all.add(0, appRes);
      writePublicXml(committedIds, names, realNames(all), appRes.resolve("values/zz_public.xml"));
    }

    // --- pass 2: the real link ---------------------------------------------------------------------
    Path rawGen = android.resolve("aapt-gen");
    deleteTree(rawGen);
    Files.createDirectories(rawGen);
    Path apk = android.resolve("resources.ap_");
    // Pass 2 links the same inputs plus the two zz_public files, writes resources.ap_ and
    // generates an R class for every library package.
    run(aapt(appRes, libRes, extras, rawGen, apk, new ArrayList<>(libPackages)));

    // library R classes -> generated-sources; the app's own R.java is the committed one
    Path rOut = target.resolve("generated-sources/android-r");
    deleteTree(rOut);
    Path appR = rawGen.resolve(appPkg.replace('.', '/')).resolve("R.java");
    try (Stream<Path> s = Files.walk(rawGen)) {
      for (Path p : s.filter(Files::isRegularFile).filter(p -> p.toString().endsWith(".java")).collect(Collectors.toList())) {
        // A generated class at a committed path is skipped too, so no committed R class gets a
        // second copy in generated-sources.
        if (p.equals(appR) || COMMITTED_R.contains(rawGen.relativize(p))) continue;
        Path dst = rOut.resolve(rawGen.relativize(p));
        Files.createDirectories(dst.getParent());
        Files.copy(p, dst, StandardCopyOption.REPLACE_EXISTING);
      }
    }
    // Runs after pass 2, so it compares against the ids that actually went into resources.ap_.
    if (Files.exists(committed)) checkCommittedR(committedIds, rawGen.resolve("R.txt"));

    // --- Robolectric config ---------------------------------------------------------------------
    Path cfg = target.resolve("generated-test-resources/com/android/tools/test_config.properties");
    Files.createDirectories(cfg.getParent());
    Properties props = new Properties();
    props.setProperty("android_resource_apk", apk.toString());
    props.setProperty("android_merged_manifest", base.resolve("src/main/AndroidManifest.xml").toString());
    props.setProperty("android_custom_package", appPkg);
    try (Writer w = Files.newBufferedWriter(cfg)) { props.store(w, "generated by build/AndroidResources.java"); }
    System.out.println("[android] linked " + libRes.size() + " AAR res dirs, R for " + libPackages.size()
        + " library packages, apk " + apk);
  }

  // An "android" package that only declares framework attrs newer than API 29 which AndroidX res
  // reference (aapt v1 only knows framework-res.apk of API 29). Ids come from android-all's android.R.
  static Path frameworkExtras() throws Exception {
    // The folder is rebuilt from scratch on every run.
    Path dir = android.resolve("framework-extras");
    Path apk = dir.resolve("framework-extras.apk");
    deleteTree(dir);
    Files.createDirectories(dir.resolve("res/values"));
    StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
    for (String[] a : FRAMEWORK_EXTRA_ATTRS) {
      // A third column starting with '<' is inner XML, the flag list, and becomes the attr's body.
      // Anything else is a format attribute, so the lStar row yields <attr name="lStar"
      // format="float"/>.
      if (a[2].startsWith("<")) sb.append("  <attr name=\"").append(a[0]).append("\">").append(a[2]).append("</attr>\n");
      else sb.append("  <attr name=\"").append(a[0]).append("\" format=\"").append(a[2]).append("\"/>\n");
      // Each attr gets a public entry with its listed id, so references to it resolve to that id.
      sb.append("  <public type=\"attr\" name=\"").append(a[0]).append("\" id=\"").append(a[1]).append("\"/>\n");
    }
    sb.append("</resources>\n");
    Files.writeString(dir.resolve("res/values/attrs.xml"), sb.toString());
    Files.writeString(dir.resolve("AndroidManifest.xml"),
        "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
    run(List.of("aapt", "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(),
        "-S", dir.resolve("res").toString(), "-F", apk.toString()));
    return apk;
  }
  // both committed R classes of the app's 0x7f package keep their ids
  static final List<Path> COMMITTED_R = List.of(Paths.get("com/draremex/coummi/stable/R.java"), Paths.get("com/dev/common/R.java"));
  // An attr that framework-res already has (foregroundServiceType) is redeclared with its newer
  // flags; framework-extras.apk is therefore passed to aapt BEFORE framework-res.apk.
  static final String[][] FRAMEWORK_EXTRA_ATTRS = {
      {"lStar", "0x01010647", "float"},
      {"dataExtractionRules", "0x0101063e", "reference"},
      {"foregroundServiceType", "0x01010599", "<flag name=\"dataSync\" value=\"0x01\"/><flag name=\"mediaPlayback\" value=\"0x02\"/>"
          + "<flag name=\"phoneCall\" value=\"0x04\"/><flag name=\"location\" value=\"0x08\"/><flag name=\"connectedDevice\" value=\"0x10\"/>"
          + "<flag name=\"mediaProjection\" value=\"0x20\"/><flag name=\"camera\" value=\"0x40\"/><flag name=\"microphone\" value=\"0x80\"/>"
          + "<flag name=\"health\" value=\"0x100\"/><flag name=\"remoteMessaging\" value=\"0x200\"/><flag name=\"systemExempted\" value=\"0x400\"/>"
          + "<flag name=\"shortService\" value=\"0x800\"/><flag name=\"specialUse\" value=\"0x40000000\"/>"},
  };

  // ---------------------------------------------------------------------------------------------
  static void fixRes(Path src, Path dst) throws Exception {
    // dst is wiped first so that files deleted from an AAR do not linger from an earlier run.
    deleteTree(dst);
    try (Stream<Path> s = Files.walk(src)) {
      for (Path p : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
        Path out = dst.resolve(src.relativize(p).toString());
        Files.createDirectories(out.getParent());
        // Only the file's own folder name is tested. XML in values, values-v21 or values-night is
        // rewritten, and every other file is copied byte for byte.
        String folder = p.getParent().getFileName().toString();
        if (folder.startsWith("values") && p.toString().endsWith(".xml")) fixValues(p, out);
        else Files.copy(p, out, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  static void fixValues(Path in, Path out) throws Exception {
    DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
    Document doc = f.newDocumentBuilder().parse(in.toFile());
    Element root = doc.getDocumentElement();
    // Only direct children of <resources> are examined. children returns a snapshot list, so
    // renaming or removing nodes does not disturb the loop.
    for (Element e : children(root)) {
      if (e.getTagName().equals("id")) {           // aapt2 shorthand <id name=".."/>
        // renameNode keeps the element's attributes, so <id name="x"/> becomes <item name="x"
        // type="id"/>.
        doc.renameNode(e, null, "item");
        e.setAttribute("type", "id");
      } else if (e.getTagName().equals("declare-styleable")) {
        // Tracks names per styleable: the first attr with a name is kept and later ones are
        // removed.
        Set<String> seen = new HashSet<>();
        for (Element a : children(e)) {
          if (!a.getTagName().equals("attr")) continue;
          String name = a.getAttribute("name");
          if (!seen.add(name)) { e.removeChild(a); continue; }   // duplicate attr in one styleable
          if (name.startsWith("android:")) {                     // reference only: no (re)definition
            a.removeAttribute("format");
            while (a.getFirstChild() != null) a.removeChild(a.getFirstChild());
          }
        }
      }
    }
    Transformer t = TransformerFactory.newInstance().newTransformer();
    t.setOutputProperty(OutputKeys.ENCODING, "utf-8");
    t.transform(new DOMSource(doc), new StreamResult(out.toFile()));
  }

  /**
   * Builds one aapt v1 command for either pass. apk null means symbols only (pass 1). genDir
   * receives both R.java (-J) and R.txt (--output-text-symbols). The app res folder comes first
   * among the -S folders, then the library folders in the order given.
   */
  static List<String> aapt(Path appRes, List<Path> libRes, Path extras, Path genDir, Path apk, List<String> extraPkgs) {
    List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-crunch",
        "--no-version-vectors", "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
        "-I", extras.toString(), "-I", frameworkRes, "-J", genDir.toString(),
        "--output-text-symbols", genDir.toString(), "-S", appRes.toString()));
    for (Path r : libRes) { cmd.add("-S"); cmd.add(r.toString()); }
    // -0 arsc stores resources.arsc uncompressed in the apk.
    if (apk != null) { cmd.addAll(List.of("-F", apk.toString(), "-0", "arsc")); }
    // Packages are joined with ':'; an empty list leaves the flag out.
    if (!extraPkgs.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", extraPkgs)); }
    // Assets are added only when an apk is written and src/main/assets exists.
    if (apk != null && Files.isDirectory(base.resolve("src/main/assets"))) { cmd.add("-A"); cmd.add(base.resolve("src/main/assets").toString()); }
    return cmd;
  }

  /** R.txt: "int layout activity_main 0x7f0b001f" -> type -> names (styleables skipped). */
  static Map<String, List<String>> readSymbols(Path rTxt) throws IOException {
    // The TreeMap is sorted by type name, so writePublicXml hands out free type ids in
    // alphabetical order; each list keeps R.txt line order.
    Map<String, List<String>> m = new TreeMap<>();
    for (String line : Files.readAllLines(rTxt)) {
      // A limit of 4 splits "int layout activity_main 0x7f0b001f" into four parts. Styleable array
      // lines start with "int[]" and fail the first test.
      String[] p = line.split(" ", 4);
      if (p.length == 4 && p[0].equals("int") && !p[1].equals("styleable")) m.computeIfAbsent(p[1], k -> new ArrayList<>()).add(p[2]);
    }
    return m;
  }

  /** committed R.java -> "type/name" -> id (styleable skipped). Field names use '_' for '.'. */
  static Map<String, Long> readCommittedR(Path committed) throws IOException {
    // Works line by line on the source text. A line holding "class X {" with X other than R
    // switches the current type, and fields before the first inner class are ignored.
    Pattern cls = Pattern.compile("class\\s+(\\w+)\\s*\\{");
    // Only hex values match: "static final int app_name=0x7f100001;" under "class string {" gives
    // string/app_name -> 0x7f100001.
    Pattern fld = Pattern.compile("static\\s+(?:final\\s+)?int\\s+(\\w+)\\s*=\\s*(0x[0-9a-fA-F]+)");
    Map<String, Long> ids = new LinkedHashMap<>();
    String type = null;
    for (String line : Files.readAllLines(committed)) {
      Matcher m = cls.matcher(line);
      if (m.find() && !m.group(1).equals("R")) type = m.group(1);
      m = fld.matcher(line);
      while (type != null && !type.equals("styleable") && m.find()) ids.put(type + "/" + m.group(1), Long.decode(m.group(2)));
    }
    return ids;
  }

  /** "style/Theme_Sample" -> "Theme.Sample": R field names lose the dots of value resource names. */
  static Map<String, String> realNames(List<Path> resDirs) throws Exception {
    Map<String, String> m = new HashMap<>();
    // Scans raw XML text with a regex, not a parser. Opening and self-closing tags both match, and
    // group 2 holds the tag's attributes.
    Pattern el = Pattern.compile("<(style|string|color|dimen|attr|bool|integer|item|plurals|string-array|integer-array|array|fraction)\\b([^>]*)>");
    Pattern nameAttr = Pattern.compile("\\bname\\s*=\\s*\"([^\"]+)\""), typeAttr = Pattern.compile("\\btype\\s*=\\s*\"([^\"]+)\"");
    for (Path dir : resDirs) {
      try (Stream<Path> s = Files.walk(dir)) {
        for (Path p : s.filter(x -> x.getParent().getFileName().toString().startsWith("values") && x.toString().endsWith(".xml")).collect(Collectors.toList())) {
          Matcher m1 = el.matcher(Files.readString(p));
          while (m1.find()) {
            Matcher n = nameAttr.matcher(m1.group(2));
            // Tags without a name, and android: references inside styleables, are skipped.
            if (!n.find() || n.group(1).startsWith("android:")) continue;
            String type = m1.group(1);
            // For <item>, the type attribute is the resource type; an item without one is skipped.
            if (type.equals("item")) { Matcher t = typeAttr.matcher(m1.group(2)); if (!t.find()) continue; type = t.group(1); }
            if (type.endsWith("array")) type = "array";
            // The key is the R field form, with '.' and ':' turned into '_', and the value is the
            // real name; putIfAbsent lets the first res folder win on a clash.
            m.putIfAbsent(type + "/" + n.group(1).replace('.', '_').replace(':', '_'), n.group(1));
          }
        }
      }
    }
    return m;
  }

  static void writePublicXml(Map<String, Long> committed, Map<String, List<String>> names, Map<String, String> realNames, Path out) throws IOException {
    // field name (dots became '_') -> real resource name
    Map<String, String> real = new HashMap<>();
    // Names that realNames does not know map to themselves.
    names.forEach((t, l) -> l.forEach(n -> real.put(t + "/" + n, realNames.getOrDefault(t + "/" + n, n))));
    StringBuilder ids = new StringBuilder();
    Map<String, Integer> typeIds = new TreeMap<>();
    Map<String, Integer> maxIdx = new HashMap<>();
    StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<!-- generated from the committed R.java -->\n<resources>\n");
    List<String> skipped = new ArrayList<>();
    for (Map.Entry<String, Long> e : committed.entrySet()) {
      String type = e.getKey().substring(0, e.getKey().indexOf('/'));
      String name = real.get(e.getKey());
      if (name == null && type.equals("id")) name = e.getKey().substring(3);   // an id no layout uses: declared below
      // Bits 16–23 are the type id and the low 16 bits the entry index: 0x7f0b001f gives tid 0x0b
      // and idx 0x1f. The package byte is not checked.
      int tid = (int) ((e.getValue() >> 16) & 0xff), idx = (int) (e.getValue() & 0xffff);
      if (name == null) { skipped.add(e.getKey() + " (no such resource)"); continue; }
      if (tid == 1 && !type.equals("attr")) { skipped.add(e.getKey() + " (aapt v1 requires type 0x01 = attr)"); continue; }
      // All committed fields of one type must share one type byte, or the build stops.
      Integer prev = typeIds.putIfAbsent(type, tid);
      if (prev != null && prev != tid) throw new IllegalStateException("committed R: two type ids for " + type);
      // Keeps the highest pinned index per type, for the padding below.
      maxIdx.merge(type, idx, Math::max);
      if (type.equals("id")) ids.append(padItem("id", name));   // @+id/ ids from layouts cannot be pinned otherwise
      sb.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", type, name, e.getValue()));
    }
    // every other type gets a free type id != 0x01 (aapt v1 aborts unless type 0x01 is attr or empty)
    Set<Integer> used = new HashSet<>(typeIds.values());
    // Example: committed R pins attr at 0x01 and string at 0x0b, and pass 1 has anim, attr, color
    // and string. next starts at 2, so anim gets 0x02 and color 0x03, while attr and string keep
    // their pinned ids.
    int next = typeIds.containsKey("attr") ? 2 : 1;
    for (String type : names.keySet()) {
      if (typeIds.containsKey(type)) continue;
      if (type.equals("attr") && next == 1) { typeIds.put(type, 1); used.add(1); next = 2; }
      else { while (used.contains(next)) next++; typeIds.put(type, next); used.add(next); }
      // One public entry at index 0 per such type fixes its type id, using the first name pass 1
      // listed.
      sb.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x7f%02x0000\"/>%n", type, names.get(type).get(0), typeIds.get(type)));
      maxIdx.merge(type, 0, Math::max);
    }
    sb.append("</resources>\n");
    // padding: a public index must be < number of entries of its type
    StringBuilder pad = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
    // aapt v1 needs each type to have more entries than its highest public index. With 3 strings
    // from pass 1 and a pinned index of 5, placeholders zz_public_pad_3 to zz_public_pad_5 raise
    // the count to 6.
    for (Map.Entry<String, Integer> e : maxIdx.entrySet()) {
      int have = names.getOrDefault(e.getKey(), List.of()).size();
      for (int i = have; i <= e.getValue(); i++) pad.append(padItem(e.getKey(), "zz_public_pad_" + i));
    }
    // The id items from the committed R follow the placeholders in the same file.
    pad.append(ids).append("</resources>\n");
    Files.createDirectories(out.getParent());
    Files.writeString(out, sb.toString());
    Files.writeString(out.resolveSibling("zz_public_pad.xml"), pad.toString());
    for (String s : skipped) System.out.println("[android] WARNING committed R id not pinned: " + s);
  }

  /**
   * Returns one entry of the given type holding a neutral constant. Types without their own case
   * become an <item> that points at a framework transparent color.
   */
  static String padItem(String type, String name) {
    switch (type) {
      case "id": return "  <item type=\"id\" name=\"" + name + "\"/>\n";
      case "attr": return "  <attr name=\"" + name + "\" format=\"boolean\"/>\n";
      case "string": return "  <string name=\"" + name + "\"></string>\n";
      case "color": return "  <color name=\"" + name + "\">#00000000</color>\n";
      case "dimen": return "  <dimen name=\"" + name + "\">0dp</dimen>\n";
      case "bool": return "  <bool name=\"" + name + "\">false</bool>\n";
      case "integer": return "  <integer name=\"" + name + "\">0</integer>\n";
      case "style": return "  <style name=\"" + name + "\"/>\n";
      default: return "  <item type=\"" + type + "\" name=\"" + name + "\">@android:color/transparent</item>\n";
    }
  }

  // Compare the committed app R against aapt's symbol table: every committed id must match.
  static void checkCommittedR(Map<String, Long> committed, Path rTxt) throws Exception {
    // Keys are built the way readCommittedR builds them: type/name with dots turned into '_'.
    Map<String, Long> table = new HashMap<>();
    for (String line : Files.readAllLines(rTxt)) {
      String[] p = line.split(" ", 4);
      if (p.length == 4 && p[0].equals("int") && !p[1].equals("styleable")) table.put(p[1] + "/" + p[2].replace('.', '_'), Long.decode(p[3]));
    }
    List<String> bad = new ArrayList<>();
    // A committed id missing from R.txt compares against null, counts as a mismatch and is shown
    // as "-".
    committed.forEach((k, v) -> { if (!v.equals(table.get(k))) bad.add(String.format("%s committed 0x%08x aapt %s", k, v, table.get(k) == null ? "-" : String.format("0x%08x", table.get(k)))); });
    // Mismatches are only reported; the build goes on.
    if (!bad.isEmpty()) System.out.println("[android] WARNING committed R.java disagrees with resources.ap_:\n  " + String.join("\n  ", bad));
    System.out.println("[android] committed R.java: " + (committed.size() - bad.size()) + "/" + committed.size() + " ids agree with resources.ap_");
  }

  static void copyTree(Path src, Path dst) throws IOException {
    try (Stream<Path> s = Files.walk(src)) {
      for (Path p : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
        // Files that exist in dst but not in src are left in place.
        Path out = dst.resolve(src.relativize(p).toString());
        Files.createDirectories(out.getParent());
        Files.copy(p, out, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  static Path explode(Path aar, Path into) throws IOException {
    String n = aar.getFileName().toString();
    // The folder name is the file name minus its last four characters, the ".aar" suffix that list
    // filtered on.
    Path dir = into.resolve(n.substring(0, n.length() - 4));
    deleteTree(dir);
    unzip(aar, dir, name -> true);
    return dir;
  }

  static void extractClasses(Path aarDir, Path classesDir) throws IOException {
    List<Path> jars = new ArrayList<>();
    if (Files.exists(aarDir.resolve("classes.jar"))) jars.add(aarDir.resolve("classes.jar"));
    jars.addAll(list(aarDir.resolve("libs"), ".jar"));
    // META-INF is dropped except .kotlin_module files and META-INF/services. With
    // REPLACE_EXISTING, a later jar overwrites same-named entries from an earlier one.
    for (Path j : jars) unzip(j, classesDir, name -> !name.startsWith("META-INF/") || name.endsWith(".kotlin_module")
        || name.startsWith("META-INF/services/"));
  }

  interface Filter { boolean accept(String name); }

  static void unzip(Path zip, Path dir, Filter filter) throws IOException {
    try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
      for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
        if (e.isDirectory() || !filter.accept(e.getName())) continue;
        // Entries whose normalised path leaves dir, such as "../x", are skipped.
        Path out = dir.resolve(e.getName()).normalize();
        if (!out.startsWith(dir)) continue;
        Files.createDirectories(out.getParent());
        // Copies from the stream up to the end of the current entry.
        Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  static String manifestPackage(Path manifest) throws Exception {
    if (!Files.exists(manifest)) return null;
    // Takes the first package="..." in the raw text; a missing file or attribute gives null.
    Matcher m = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(manifest));
    return m.find() ? m.group(1) : null;
  }

  static List<Element> children(Element e) {
    List<Element> r = new ArrayList<>();
    for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element) r.add((Element) n);
    return r;
  }

  static List<Path> list(Path dir, String ext) throws IOException {
    if (!Files.isDirectory(dir)) return List.of();
    // Sorted, so callers get a stable order; a missing folder gives an empty list.
    try (Stream<Path> s = Files.list(dir)) { return s.filter(p -> p.toString().endsWith(ext)).sorted().collect(Collectors.toList()); }
  }

  static boolean hasFiles(Path dir) throws IOException {
    try (Stream<Path> s = Files.walk(dir)) { return s.anyMatch(Files::isRegularFile); }
  }

  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (Stream<Path> s = Files.walk(p)) {
      // Reverse order puts children before their parents, so each folder is already empty when it
      // is deleted.
      for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x);
    }
  }

  static void run(List<String> cmd) throws Exception {
    // stderr is merged into stdout, and all output is read before waitFor, so the child cannot
    // block on a full pipe.
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    String out = new String(p.getInputStream().readAllBytes());
    int rc = p.waitFor();
    // Any non-zero exit prints the command and its output, then stops the build.
    if (rc != 0) {
      System.err.println(String.join(" ", cmd));
      System.err.println(out);
      throw new IllegalStateException("aapt failed (exit " + rc + ")");
    }
    // "ResourceType W ... entry count inconsistent / beyond type entryCount" comes from framework-extras.apk: harmless
    String shown = out.lines().filter(l -> !l.contains("warning") && !l.contains("ResourceType W")).collect(Collectors.joining("\n"));
    if (!shown.isBlank()) System.out.println(shown);
  }
}
