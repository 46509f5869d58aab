/*
 * Runs as a single-file Java program: main parses --name=value options and skips all work when a
 * hash of the AAR list and the newest input time matches the stamp file; otherwise it rebuilds the
 * work and gen folders from scratch. It builds a shim package of missing framework entries,
 * unpacks each AAR's res/ and R.txt, and rewrites those copies in place with demacro, fixForAapt1
 * and extractInlineXml, in that order. It then runs aapt package once. When given R files are
 * supplied, it adds a public.xml that pins their IDs, runs aapt again and checks the final IDs
 * against the given ones. Last, it writes compact R classes from the final R.txt for the app, its
 * own packages and every library package.
 */
import java.io.*;
import java.lang.reflect.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Compiles the app's res/ together with the res/ of every AAR on the class path with Debian's aapt (v1, Android 10),
 * producing R.java for the app package and for every library package (from aapt's R.txt), and a resources package
 * (resources.ap_: resources.arsc + compiled XML + AndroidManifest.xml) that Robolectric loads in binary-resources mode.
 *
 * Usage: java AarRes.java --aapt=aapt --framework=framework-res.apk --android-all=android-all.jar --aars=aar.classpath
 *          --manifest=AndroidManifest.xml --res=src/main/res --work=target/aapt --gen=target/generated-sources/r
 *          --apk=target/aapt/resources.ap_
 *
 * Fix-ups that aapt v1 needs for today's AARs:
 *  1. <macro> (aapt2-only; material 1.12 has 375): definitions removed, every @macro/NAME replaced by its text.
 *  2. framework resources newer than Android 10 (android:attr/lStar used by androidx.core >= 1.7, @android:color/system_*
 *     used by material's -v31 resources ...): an extra "-I android-shim.apk" that declares exactly the android.R
 *     entries missing from framework-res.apk, with their real public IDs taken from android-all's android.R classes.
 */
public class AarRes {
  /**
   * Maps each option name, without its two leading dashes, to its value. Only main fills it and
   * reads it; a repeated option keeps its last value.
   */
  static Map<String, String> opt = new HashMap<>();

  public static void main(String[] a) throws Exception {
    // The first two characters are dropped unchecked and the name ends at the first '=', so
    // '--res=a=b' maps res to 'a=b'. An argument with no '=' gives indexOf -1, and substring then
    // throws.
    for (String s : a) { int i = s.indexOf('='); opt.put(s.substring(2, i), s.substring(i + 1)); }
    // work, gen and apk have no default. aapt defaults to the bare name "aapt", which
    // ProcessBuilder looks up on the PATH.
    Path work = Paths.get(opt.get("work")), gen = Paths.get(opt.get("gen")), apk = Paths.get(opt.get("apk"));
    String aapt = opt.getOrDefault("aapt", "aapt");

    // up-to-date check: inputs = aar list + app res + manifest + this tool
    Path manifest = Paths.get(opt.get("manifest")), appRes = Paths.get(opt.get("res"));
    // the app's assets, beside the manifest as in an Android source set: packed into the .ap_, where Robolectric's
    // AssetManager reads them
    Path appAssets = manifest.resolveSibling("assets");
    // The list file holds AAR paths joined by File.pathSeparator. Trimming drops a trailing
    // newline, so the last path stays valid and an empty file gives an empty list.
    String aarList = Files.readString(Paths.get(opt.get("aars"))).trim();
    // newest is the latest modification time, in milliseconds, over the app res tree, the assets
    // tree, the manifest and the AAR list file. newestFile counts a missing res or assets folder
    // as 0.
    long newest = Math.max(Math.max(newestFile(appRes), newestFile(appAssets)), Math.max(Files.getLastModifiedTime(manifest).toMillis(),
        Files.getLastModifiedTime(Paths.get(opt.get("aars"))).toMillis()));
    // --self names this tool's source file, so a newer edit of it also changes the key.
    if (opt.containsKey("self")) newest = Math.max(newest, Files.getLastModifiedTime(Paths.get(opt.get("self"))).toMillis());
    Path givenDir = opt.containsKey("given-r") ? Paths.get(opt.get("given-r")) : null;
    // The given R files count as inputs too, because their IDs end up in the output.
    if (givenDir != null) newest = Math.max(newest, newestFile(givenDir));
    Path stamp = work.resolve("stamp");
    // The key is String.hashCode of e.g. 'x.aar|1234' as up to eight hex digits. Any change to an
    // AAR path, or any input newer than before, gives a different key.
    String key = Integer.toHexString((aarList + "|" + newest).hashCode());
    // A matching stamp is not enough: the apk and the gen folder must also exist, so deleting
    // either one forces a full rebuild.
    if (Files.exists(stamp) && Files.readString(stamp).equals(key) && Files.exists(apk) && Files.isDirectory(gen)) {
      System.out.println("AarRes: up to date");
      return;
    }
    // Both trees are wiped. Files unpacked from AARs no longer on the list, and R classes of
    // packages that are gone, therefore cannot linger into this run.
    deleteTree(work); deleteTree(gen);
    Files.createDirectories(work); Files.createDirectories(gen);
    Files.createDirectories(work.resolve("assets"));

    // 1. shim for framework resources newer than framework-res.apk
    Path shim = buildShim(aapt, Paths.get(opt.get("framework")), Paths.get(opt.get("android-all")), work.resolve("shim"));

    // 2. unpack res/ of every AAR
    String[] aars = aarList.isEmpty() ? new String[0] : aarList.split(File.pathSeparator);
    // tag is the AAR file name without .aar and names its unpack folder. pkg comes from the AAR's
    // manifest. rtxtText and rtxt hold its R.txt text and non-blank line count. res is the
    // unpacked res folder, or null when the AAR has no res/ files.
    class Lib { String tag, pkg, rtxtText; Path res; int rtxt; }
    List<Lib> libs = new ArrayList<>();
    for (String aar : aars) {
      String file = Paths.get(aar).getFileName().toString();
      String tag = file.replaceAll("\\.aar$", "");
      try (ZipFile zf = new ZipFile(aar)) {
        ZipEntry me = zf.getEntry("AndroidManifest.xml");
        String man = me == null ? "" : new String(zf.getInputStream(me).readAllBytes(), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(man);
        // An AAR with no manifest, or with no package attribute, is skipped entirely: none of its
        // res is compiled and no R class is written for it.
        if (!m.find()) continue;
        Lib l = new Lib(); l.tag = tag; l.pkg = m.group(1);
        ZipEntry rt = zf.getEntry("R.txt");
        l.rtxtText = rt == null ? "" : new String(zf.getInputStream(rt).readAllBytes(), StandardCharsets.UTF_8);
        l.rtxt = (int) l.rtxtText.lines().filter(x -> !x.isBlank()).count();
        if (l.rtxt == 0) continue;          // no resources of its own nor of its deps: its code uses no R
        int n = 0;
        l.res = work.resolve("libs").resolve(tag).resolve("res");
        for (Enumeration<? extends ZipEntry> en = zf.entries(); en.hasMoreElements(); ) {
          ZipEntry e = en.nextElement();
          if (e.isDirectory() || !e.getName().startsWith("res/")) continue;
          // An entry keeps its path below res/, e.g. res/values/values.xml becomes
          // work/libs/TAG/res/values/values.xml.
          Path t = l.res.resolve(e.getName().substring(4));
          Files.createDirectories(t.getParent());
          try (InputStream in = zf.getInputStream(e)) { Files.copy(in, t); }
          n++;
        }
        // An AAR with R.txt lines but no res/ files stays in libs, so its R class is still written
        // from its R.txt, but it adds no -S folder.
        if (n == 0) l.res = null;
        libs.add(l);
        System.out.println("AarRes: " + tag + " package=" + l.pkg + " R.txt=" + l.rtxt + " res files=" + n);
      }
    }
    // a library's R.txt lists its own resources and all of its dependencies': sorting by size puts a library
    // before the libraries it depends on, which is the overlay precedence Gradle's resource merger uses
    libs.sort(Comparator.comparingInt((Lib l) -> -l.rtxt).thenComparing(l -> l.tag));

    // 3. aapt2-only <macro> -> plain text
    List<Path> resDirs = libs.stream().filter(l -> l.res != null).map(l -> l.res).collect(Collectors.toList());
    // The three rewrites edit the unpacked copies in place before aapt sees them. demacro runs
    // first, so fixForAapt1 and extractInlineXml work on expanded text instead of @macro
    // references.
    demacro(resDirs);
    fixForAapt1(resDirs);
    extractInlineXml(resDirs);

    // 4. aapt
    List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
        "-M", manifest.toString(), "-I", opt.get("framework"),
        "-J", gen.toString(), "--output-text-symbols", work.toString(), "-F", apk.toString()));
    // The shim is a second -I include after framework-res, so references to framework entries that
    // framework-res lacks still resolve to their public IDs.
    cmd.add("-I"); cmd.add(shim.toString());
    // The app's res goes in as the first -S folder, ahead of every library folder, which follow in
    // the sorted order; a missing folder is left off the command.
    if (Files.isDirectory(appRes)) { cmd.add("-S"); cmd.add(appRes.toString()); }
    if (Files.isDirectory(appAssets)) { cmd.add("-A"); cmd.add(appAssets.toString()); }
    for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
    // appPkg names the app's R class. It also keeps a library that declares the same package from
    // getting a second, partial R.
    String appPkg = matchFirst(Files.readString(manifest), "package=\"([^\"]+)\"");
    // The command is written to aapt-command.txt and written again after a second run, so the file
    // always holds the last aapt call.
    Files.writeString(work.resolve("aapt-command.txt"), String.join(" ", cmd) + "\n");
    // run throws on a nonzero exit. main then stops before the stamp is written, so the next call
    // starts over.
    run(cmd, work.resolve("aapt.log"));
    // the ids that the first commit's R files give (src/main/given-r) are kept: a second aapt run with public.xml
    // pins each given name that the resources define (given view ids are always declared as ids here: aapt v1 reads
    // public.xml before the layouts' @+id)
    List<String[]> given = givenDir == null ? List.of() : readGivenR(givenDir);
    if (!given.isEmpty()) {
      // defined is the set of 'type name' keys from the first run's R.txt. A given name outside it
      // that is not an id goes to given-undefined.txt instead of public.xml.
      Set<String> defined = readRtxt(work).keySet();
      StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
      Set<String> seen = new HashSet<>();
      StringBuilder undefined = new StringBuilder();
      for (String[] g : given) {
        String k = g[0] + " " + g[1];
        // A type and name given twice is used once, first seen wins; readGivenR reads files in
        // sorted path order.
        if (!seen.add(k)) continue;
        // aapt v1 must put attr first (type 0x01): the given anim (0x01) and attr (0x03) type bytes can't be kept
        if (g[0].equals("anim") || g[0].equals("attr")) continue;
        // A given id is both declared and pinned, so it exists even when no resource creates it
        // with @+id.
        if (g[0].equals("id")) pub.append("  <item type=\"id\" name=\"").append(g[1]).append("\"/>\n");
        // Hex ids are parsed unsigned and decimal ones with parseInt, then written back in hex:
        // for example, 0x7f0a0001 and 2131361793 both give id="0x7f0a0001".
        if (g[0].equals("id") || defined.contains(k))
          pub.append("  <public type=\"").append(g[0]).append("\" name=\"").append(g[1]).append("\" id=\"0x").append(Integer.toHexString(g[2].startsWith("0x") ? Integer.parseUnsignedInt(g[2].substring(2), 16) : Integer.parseInt(g[2]))).append("\"/>\n");
        else undefined.append(k).append('\n');
      }
      // Each line of this file is a 'type name' key.
      Files.writeString(work.resolve("given-undefined.txt"), undefined);
      // seen.size() counts every distinct given name, including the anim and attr names that were
      // skipped.
      System.out.println("AarRes: " + seen.size() + " given R names, " + undefined.toString().lines().count() + " not defined in res yet (" + work.resolve("given-undefined.txt") + ")");
      Path pubRes = work.resolve("given-res");
      Files.createDirectories(pubRes.resolve("values"));
      Files.writeString(pubRes.resolve("values/public.xml"), pub.append("</resources>\n"));
      // The given-res folder goes before the first -S, ahead of the app's res; with no -S in the
      // command it is appended at the end.
      int at = cmd.indexOf("-S");
      cmd.addAll(at < 0 ? cmd.size() : at, List.of("-S", pubRes.toString()));
      Files.writeString(work.resolve("aapt-command.txt"), String.join(" ", cmd) + "\n");
      // The second run overwrites the R.txt, the generated sources, the apk and the log of the
      // first run.
      run(cmd, work.resolve("aapt.log"));
    }
    Map<String, String[]> fin = readRtxt(work);
    for (String[] g : given) {
      String[] f = fin.get(g[0] + " " + g[1]);
      // The check runs whether or not a second run happened; with no given rows it checks nothing.
      // Integer.decode reads both hex and decimal. anim and attr are exempt because they were
      // never pinned. Any other given name whose id aapt changed stops the build before the R
      // classes or the stamp are written.
      if (f != null && !g[0].equals("anim") && !g[0].equals("attr") && Integer.decode(f[3]).intValue() != Integer.decode(g[2]).intValue())
        throw new IllegalStateException("given id " + g[0] + "/" + g[1] + " = " + g[2] + " but aapt gave " + f[3]);
    }
    // aapt's R.java carries javadoc for every field (2.5 MB per package here): --extra-packages for 30 packages
    // made 76 MB of Java. Instead write compact R classes from aapt's R.txt: the app's with every symbol, each
    // library's with the symbols its own R.txt (in the AAR) lists, all with the final IDs.
    deleteTree(gen); Files.createDirectories(gen);
    // The app's R gets every symbol of the final table as static final fields.
    writeR(gen, appPkg, fin.values(), true);
    // the app's own modules share the app's resources, as a non-namespaced Gradle build gives them
    for (String own : opt.getOrDefault("packages", "").split(",")) if (!own.isBlank()) writeR(gen, own.trim(), fin.values(), true);
    // The TreeMap orders packages by name. AARs that share a package merge their symbols into one
    // set and get one R class.
    Map<String, Set<String>> byPkg = new TreeMap<>();
    for (Lib l : libs) {
      if (l.pkg.equals(appPkg)) continue;
      Set<String> names = byPkg.computeIfAbsent(l.pkg, k -> new LinkedHashSet<>());
      // Only the 'type name' key is taken from the AAR's R.txt. The value comes from the final
      // table, because the AAR's own numbers are not the ones this build assigns.
      for (String line : l.rtxtText.split("\\R")) { String[] f = line.split(" ", 4); if (f.length == 4) names.add(f[1] + " " + f[2]); }
    }
    int missing = 0;
    for (Map.Entry<String, Set<String>> e : byPkg.entrySet()) {
      List<String[]> rows = new ArrayList<>();
      // A library symbol missing from the final table is counted, reported and left out of that
      // package's R class.
      for (String k : e.getValue()) { String[] f = fin.get(k); if (f != null) rows.add(f); else { missing++; System.out.println("AarRes: WARNING " + e.getKey() + ".R: no " + k + " in the app's resources"); } }
      // isFinal false makes library R fields non-final.
      writeR(gen, e.getKey(), rows, false);
    }
    // The +1 counts the app's R; packages from --packages are not counted.
    System.out.println("AarRes: R classes for " + (byPkg.size() + 1) + " packages from R.txt" + (missing > 0 ? ", " + missing + " symbols missing" : ""));
    // The stamp is written last. Any earlier failure leaves no stamp, because work was wiped at
    // the start, so the next run rebuilds.
    Files.writeString(stamp, key);
    System.out.println("AarRes: " + resDirs.size() + " library res dirs -> " + apk);
  }

  /** android.R entries of android-all missing from framework-res.apk, declared with their real public IDs. */
  static Path buildShim(String aapt, Path framework, Path androidAll, Path dir) throws Exception {
    // have holds 'type/name' for every entry that framework-res already defines.
    Set<String> have = new HashSet<>();
    // Matches dump lines such as 'spec resource 0x01010000 android:attr/foo:' and takes 'attr' and
    // 'foo'. Only package byte 0x01 and lowercase type names match.
    Pattern spec = Pattern.compile("spec resource 0x01[0-9a-f]{6} android:([a-z]+)/(\\S+):");
    Process p = new ProcessBuilder(aapt, "dump", "resources", framework.toString()).redirectErrorStream(true).start();
    try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
      for (String line; (line = r.readLine()) != null; ) { Matcher m = spec.matcher(line); if (m.find()) have.add(m.group(1) + "/" + m.group(2)); }
    }
    // The output is read to its end before waitFor. The exit code is not checked; only the
    // emptiness test below can stop the run here.
    p.waitFor();
    if (have.isEmpty()) throw new IllegalStateException("aapt dump resources " + framework + " listed nothing");
    StringBuilder defs = new StringBuilder(), pubs = new StringBuilder();
    int count = 0;
    // A null parent restricts lookups to the bootstrap loader and the android-all jar, so no class
    // comes from this tool's own class path.
    try (URLClassLoader cl = new URLClassLoader(new URL[]{androidAll.toUri().toURL()}, null)) {
      // styles are left out: their field names lost the dots of the resource names
      for (String type : List.of("attr", "color", "dimen", "string", "integer", "bool", "id", "drawable", "array", "layout", "anim",
          "animator", "interpolator", "fraction", "plurals", "mipmap", "raw", "xml", "transition", "menu")) {
        Class<?> c;
        // A type with no R class in android-all is skipped.
        try { c = Class.forName("android.R$" + type, false, cl); } catch (ClassNotFoundException e) { continue; }
        // a few fields (flagged, not yet finalized resources) sit in a type of their own (e.g. attr 0x01b7....):
        // keep only IDs in the type's usual type ID
        Map<Integer, Integer> typeIds = new HashMap<>();
        // Counts the fields of each type byte, which is bits 16 to 23 of the id: 0x01010000 has
        // type byte 0x01.
        for (Field f : c.getDeclaredFields())
          if (Modifier.isStatic(f.getModifiers()) && f.getType() == int.class) typeIds.merge((f.getInt(null) >>> 16) & 0xff, 1, Integer::sum);
        // mainType is the most common type byte. A class with no int fields gives -1, and then no
        // field passes the filter below.
        int mainType = typeIds.entrySet().stream().max(Map.Entry.comparingByValue()).map(Map.Entry::getKey).orElse(-1);
        for (Field f : c.getDeclaredFields()) {
          if (!Modifier.isStatic(f.getModifiers()) || f.getType() != int.class) continue;
          String name = f.getName();
          // Entries that framework-res already has are left out, so the shim declares only the
          // missing ones.
          if (have.contains(type + "/" + name)) continue;
          int id = f.getInt(null);
          // Only package 0x01 ids in the main type are kept: with mainType 0x01, an id 0x01020005
          // is dropped.
          if ((id >>> 24) != 1 || ((id >>> 16) & 0xff) != mainType) continue;
          // Every definition carries a fixed dummy value; a string's value is its own name.
          String def = switch (type) {
            case "attr" -> "<attr name=\"" + name + "\" format=\"" + attrFormat(name) + "\"/>";
            case "color" -> "<color name=\"" + name + "\">#ff000000</color>";
            case "dimen" -> "<dimen name=\"" + name + "\">0dp</dimen>";
            case "string" -> "<string name=\"" + name + "\">" + name + "</string>";
            case "integer" -> "<integer name=\"" + name + "\">0</integer>";
            case "bool" -> "<bool name=\"" + name + "\">false</bool>";
            case "id" -> "<item type=\"id\" name=\"" + name + "\"/>";
            case "fraction" -> "<item type=\"fraction\" name=\"" + name + "\">0%</item>";
            case "array" -> "<array name=\"" + name + "\"/>";
            case "plurals" -> "<plurals name=\"" + name + "\"><item quantity=\"other\">x</item></plurals>";
            default -> "<item type=\"" + type + "\" name=\"" + name + "\">#ff000000</item>";  // placeholder, only the ID matters
          };
          defs.append("  ").append(def).append('\n');
          // %08x keeps all eight hex digits: 16843009 is written as 0x01010101.
          pubs.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", type, name, id));
          count++;
        }
      }
    }
    Files.createDirectories(dir.resolve("res/values"));
    Files.writeString(dir.resolve("AndroidManifest.xml"),
        "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
    // The definitions come first, then all the <public> lines, in one values file.
    Files.writeString(dir.resolve("res/values/shim.xml"), "<resources>\n" + defs + pubs + "</resources>\n");
    Path out = dir.resolve("android-shim.apk");
    // -x: "extending" package, i.e. package ID 0x01 like framework-res itself
    run(List.of(aapt, "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(),
        "-S", dir.resolve("res").toString(), "-F", out.toString()), dir.resolve("aapt.log"));
    System.out.println("AarRes: android-shim.apk declares " + count + " framework entries newer than " + framework.getFileName());
    return out;
  }

  // aapt's R.txt: "type-class type name value", keyed by "type name"
  static Map<String, String[]> readRtxt(Path work) throws IOException {
    // 'int id toolbar 0x7f0a0001' gives the key 'id toolbar' and the row {int, id, toolbar,
    // 0x7f0a0001}. The limit of 4 keeps a styleable's '{ ... }' whole as the fourth field. A later
    // duplicate replaces the earlier row, while LinkedHashMap keeps the first insertion order.
    Map<String, String[]> rows = new LinkedHashMap<>();
    for (String line : Files.readAllLines(work.resolve("R.txt"))) { String[] f = line.split(" ", 4); if (f.length == 4) rows.put(f[1] + " " + f[2], f); }
    return rows;
  }

  static void writeR(Path gen, String pkg, Collection<String[]> rows, boolean isFinal) throws IOException {
    // The TreeMap sorts the nested classes by type name, e.g. anim before attr before id.
    Map<String, StringBuilder> types = new TreeMap<>();
    String mod = isFinal ? "public static final " : "public static ";   // library R: not final, like Gradle's
    for (String[] f : rows) {
      StringBuilder b = types.computeIfAbsent(f[1], k -> new StringBuilder());
      // int[] rows, the styleable arrays, keep aapt's '{ ... }' text as the array initializer.
      // Every other row becomes an int field whose value text is copied as is.
      if (f[0].equals("int[]")) b.append("    ").append(mod).append("int[] ").append(f[2]).append(" = ").append(f[3]).append(";\n");
      else b.append("    ").append(mod).append("int ").append(f[2]).append(" = ").append(f[3]).append(";\n");
    }
    StringBuilder out = new StringBuilder("/* generated by tools/AarRes.java from aapt's R.txt */\npackage " + pkg + ";\n\npublic final class R {\n  private R() {}\n");
    for (Map.Entry<String, StringBuilder> t : types.entrySet())
      out.append("  public static final class ").append(t.getKey()).append(" {\n    private ").append(t.getKey()).append("() {}\n").append(t.getValue()).append("  }\n");
    out.append("}\n");
    // The file goes in the package's folder under gen: a.b.c gives gen/a/b/c/R.java.
    Path p = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
    Files.createDirectories(p.getParent());
    Files.writeString(p, out);
  }

  /** (type, name, id) of every int field in the R files under dir: classes R { class TYPE {...} } or R$TYPE. */
  static List<String[]> readGivenR(Path dir) throws IOException {
    List<String[]> out = new ArrayList<>();
    // A class header is matched with or without an R$ prefix. A field is static, optionally final,
    // int, with a hex or decimal value; each line yields at most one field.
    Pattern cls = Pattern.compile("class\\s+(R\\$)?(\\w+)\\s*\\{"), field = Pattern.compile("static\\s+(?:final\\s+)?int\\s+(\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+)\\s*;");
    List<Path> files;
    try (Stream<Path> st = Files.walk(dir)) { files = st.filter(f -> f.toString().endsWith(".java")).sorted().collect(Collectors.toList()); }
    for (Path f : files) {
      String type = null;
      for (String line : Files.readAllLines(f)) {
        Matcher c = cls.matcher(line);
        // A 'class X {' line makes X the current type unless X is the outer R itself, and 'class
        // R$attr {' also sets attr. Fields seen before any type are ignored.
        if (c.find() && !(c.group(1) == null && c.group(2).equals("R"))) type = c.group(2);
        Matcher m = field.matcher(line);
        // styleable ints are indexes into the styleable arrays, not resource ids, so they are not
        // given ids to pin.
        if (m.find() && type != null && !type.equals("styleable")) out.add(new String[] {type, m.group(1), m.group(2)});
      }
    }
    return out;
  }

  static String attrFormat(String name) {
    // the format only matters where a library *sets* the attribute in XML (lStar: a float); the rest take any value
    return name.equals("lStar") ? "float" : "reference|string|integer|boolean|color|float|dimension|fraction";
  }

  /**
   * Matches a whole <macro> element, together with the spaces before it and one line break after
   * it. The lazy body makes each match end at its own </macro>, and DOTALL lets the body span
   * lines.
   */
  static final Pattern MACRO = Pattern.compile("[ \\t]*<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>[ \\t]*\\r?\\n?", Pattern.DOTALL);
  static final Pattern MACRO_REF = Pattern.compile("@macro/([A-Za-z0-9_.]+)");

  /**
   * Works in two passes over every XML file of every folder. The first pass collects all macros
   * into one map, where a later definition of a name replaces an earlier one, and cuts the
   * definitions out. The second pass expands the references, so a file may use a macro defined in
   * another library.
   */
  static void demacro(List<Path> dirs) throws IOException {
    Map<String, String> macros = new HashMap<>();
    List<Path> xml = new ArrayList<>();
    for (Path d : dirs) try (Stream<Path> s = Files.walk(d)) { s.filter(p -> p.toString().endsWith(".xml")).forEach(xml::add); }
    for (Path p : xml) {
      String s = Files.readString(p);
      if (!s.contains("<macro")) continue;
      Matcher m = MACRO.matcher(s);
      while (m.find()) macros.put(m.group(1), m.group(2).trim());
      // A fresh matcher is needed because the one above was used up by find.
      Files.writeString(p, MACRO.matcher(s).replaceAll(""));
    }
    int refs = 0;
    for (Path p : xml) {
      String s = Files.readString(p);
      if (!s.contains("@macro/")) continue;
      String t = expand(s, macros, 0);
      Files.writeString(p, t);
      // refs counts files that had references, not the references themselves.
      refs++;
    }
    if (!macros.isEmpty()) System.out.println("AarRes: expanded " + macros.size() + " <macro>s in " + refs + " files");
  }

  static String expand(String s, Map<String, String> macros, int depth) {
    if (depth > 20) throw new IllegalStateException("macro loop");
    Matcher m = MACRO_REF.matcher(s);
    StringBuilder b = new StringBuilder();
    while (m.find()) {
      String v = macros.get(m.group(1));
      if (v == null) throw new IllegalStateException("undefined macro " + m.group(1));
      // quoteReplacement keeps any '$' or '\' in a macro's text literal.
      m.appendReplacement(b, Matcher.quoteReplacement(expand(v, macros, depth + 1)));
    }
    m.appendTail(b);
    return b.toString();
  }

  /** Other aapt2-only syntax found in AARs' values/*.xml. */
  static void fixForAapt1(List<Path> dirs) throws IOException {
    // <id name="x"/> is rewritten to <item type="id" name="x"/>.
    Pattern idTag = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*/>");
    // <attr format="dimension" name="android:translationX"/> inside a declare-styleable: aapt2 ignores the format
    // of a framework attr, aapt v1 takes it as a second definition ("has already been defined")
    Pattern androidAttrFormat1 = Pattern.compile("<attr\\s+format=\"[^\"]*\"\\s+name=\"(android:[^\"]+)\"");
    Pattern androidAttrFormat2 = Pattern.compile("<attr\\s+name=\"(android:[^\"]+)\"\\s+format=\"[^\"]*\"");
    // Matches a plain percentage dimen such as '30%' or '-12.5%p'; a dimen with units such as 8dp
    // is left alone.
    Pattern dimenFraction = Pattern.compile("<dimen\\s+name=\"([^\"]+)\"\\s*>\\s*(-?[0-9.]+%p?)\\s*</dimen>");
    int changed = 0;
    for (Path d : dirs) {
      List<Path> xml;
      try (Stream<Path> s = Files.walk(d)) {
        // Only files whose own folder name starts with values are rewritten, e.g. values or
        // values-v21; layouts are untouched.
        xml = s.filter(p -> p.getParent().getFileName().toString().startsWith("values") && p.toString().endsWith(".xml")).collect(Collectors.toList());
      }
      for (Path p : xml) {
        String s = Files.readString(p);
        String t = idTag.matcher(s).replaceAll("<item type=\"id\" name=\"$1\"/>");
        t = androidAttrFormat1.matcher(t).replaceAll("<attr name=\"$1\"");
        t = androidAttrFormat2.matcher(t).replaceAll("<attr name=\"$1\"");
        // <dimen name="m3_fab_corner_size">30%</dimen>: aapt v1 says "Fraction types not allowed" in <dimen>
        t = dimenFraction.matcher(t).replaceAll("<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
        // A file is written only when one of the rewrites changed it; changed counts files, not
        // rewrites.
        if (!t.equals(s)) { Files.writeString(p, t); changed++; }
      }
    }
    System.out.println("AarRes: aapt2-only values syntax rewritten in " + changed + " files");
    // aapt v1 wants "@+id/x" before any "@id/x" in a file (aapt2 does not): declare every id of a library up front
    Pattern idRef = Pattern.compile("@\\+?id/([A-Za-z0-9_.]+)");
    // Accepts either attribute order, which covers the <item> form that the <id> rewrite above
    // produces.
    Pattern idDecl = Pattern.compile("<item\\s+(?:name=\"([^\"]+)\"\\s+type=\"id\"|type=\"id\"\\s+name=\"([^\"]+)\")");
    for (Path d : dirs) {
      Set<String> refs = new TreeSet<>(), declared = new HashSet<>();
      try (Stream<Path> s = Files.walk(d)) {
        for (Path p : s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList())) {
          String t = Files.readString(p);
          Matcher m = idRef.matcher(t); while (m.find()) refs.add(m.group(1));
          m = idDecl.matcher(t); while (m.find()) declared.add(m.group(1) != null ? m.group(1) : m.group(2));
        }
      }
      // Ids that are referenced but never declared as <item type=id> remain: a layout that uses
      // only @+id/title gets title declared in aapt1-ids.xml.
      refs.removeAll(declared);
      if (refs.isEmpty()) continue;
      // The values folder is created when the library has none; the TreeSet writes the names in
      // sorted order.
      Files.createDirectories(d.resolve("values"));
      Files.writeString(d.resolve("values/aapt1-ids.xml"), "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n"
          + refs.stream().map(n -> "  <item type=\"id\" name=\"" + n + "\"/>\n").collect(Collectors.joining()) + "</resources>\n");
    }
  }

  static final String AAPT_NS = "http://schemas.android.com/aapt";

  /**
   * aapt2's inline resources (&lt;aapt:attr name="android:animation"&gt;&lt;objectAnimator .../&gt;&lt;/aapt:attr&gt;, used by
   * material's animated-vector drawables): aapt v1 would compile them as unknown elements and the drawable would fail
   * to inflate. Do what aapt2 does: move each one to a file of its own in the same folder and reference it.
   */
  static void extractInlineXml(List<Path> dirs) throws Exception {
    javax.xml.parsers.DocumentBuilderFactory dbf = javax.xml.parsers.DocumentBuilderFactory.newInstance();
    // Namespace awareness is required for getElementsByTagNameNS to find aapt:attr by its
    // namespace URI.
    dbf.setNamespaceAware(true);
    javax.xml.transform.TransformerFactory tf = javax.xml.transform.TransformerFactory.newInstance();
    int files = 0, extracted = 0;
    for (Path d : dirs) {
      List<Path> xml;
      try (Stream<Path> s = Files.walk(d)) { xml = s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList()); }
      for (Path p : xml) {
        // A plain text check skips parsing for files that never mention the aapt namespace.
        if (!Files.readString(p).contains(AAPT_NS)) continue;
        org.w3c.dom.Document doc = dbf.newDocumentBuilder().parse(p.toFile());
        // The resource type is the folder name before its first '-': drawable-v21 gives drawable.
        String type = p.getParent().getFileName().toString().split("-")[0];
        String base = p.getFileName().toString().replaceAll("\\.xml$", "");
        int n = 0;
        while (true) {
          // The list is fetched again after each removal. It is in document order, so the first
          // aapt:attr with no nested aapt:attr is an innermost one; an outer one is extracted
          // later, with the reference to its inner file already in place.
          org.w3c.dom.NodeList l = doc.getElementsByTagNameNS(AAPT_NS, "attr");
          org.w3c.dom.Element inline = null;
          for (int i = 0; i < l.getLength() && inline == null; i++) {   // innermost first
            org.w3c.dom.Element e = (org.w3c.dom.Element) l.item(i);
            if (e.getElementsByTagNameNS(AAPT_NS, "attr").getLength() == 0) inline = e;
          }
          if (inline == null) break;
          org.w3c.dom.Element child = null;
          for (org.w3c.dom.Node c = inline.getFirstChild(); c != null; c = c.getNextSibling())
            if (c instanceof org.w3c.dom.Element) { child = (org.w3c.dom.Element) c; break; }
          String attr = inline.getAttribute("name");
          org.w3c.dom.Element parent = (org.w3c.dom.Element) inline.getParentNode();
          parent.removeChild(inline);
          // An aapt:attr with no element child is removed, and no attribute is set on the parent.
          if (child == null) continue;
          // Extracted files are numbered per source file: avd.xml gives avd__inline_0.xml,
          // avd__inline_1.xml and so on, in the same folder.
          String name = base + "__inline_" + (n++);
          org.w3c.dom.Document sub = dbf.newDocumentBuilder().newDocument();
          org.w3c.dom.Element copy = (org.w3c.dom.Element) sub.importNode(child, true);
          sub.appendChild(copy);
          org.w3c.dom.NamedNodeMap rootAttrs = doc.getDocumentElement().getAttributes();
          // The imported element carries no namespace declarations of its old ancestors, so the
          // root's xmlns attributes are copied onto it for prefixes such as android: to resolve;
          // one the child declares itself is kept.
          for (int i = 0; i < rootAttrs.getLength(); i++) {
            org.w3c.dom.Attr a = (org.w3c.dom.Attr) rootAttrs.item(i);
            if ("xmlns".equals(a.getPrefix()) && !copy.hasAttribute(a.getName()))
              copy.setAttributeNS("http://www.w3.org/2000/xmlns/", a.getName(), a.getValue());
          }
          write(tf, sub, p.resolveSibling(name + ".xml"));
          // For 'android:animation' the prefix android is resolved on the parent. An unprefixed
          // name gets a null namespace.
          String prefix = attr.contains(":") ? attr.substring(0, attr.indexOf(':')) : null;
          String ns = prefix == null ? null : parent.lookupNamespaceURI(prefix);
          // The parent gets, e.g., android:animation="@drawable/avd__inline_0" in place of the
          // removed element.
          parent.setAttributeNS(ns, attr, "@" + type + "/" + name);
          extracted++;
        }
        // The source file is rewritten after all its extractions, even when only empty aapt:attr
        // elements were removed.
        write(tf, doc, p);
        files++;
      }
    }
    if (files > 0) System.out.println("AarRes: extracted " + extracted + " inline <aapt:attr> resources from " + files + " files");
  }

  static void write(javax.xml.transform.TransformerFactory tf, org.w3c.dom.Document doc, Path p) throws Exception {
    // A transformer with no stylesheet copies the DOM unchanged into the file.
    javax.xml.transform.Transformer t = tf.newTransformer();
    try (OutputStream o = Files.newOutputStream(p)) {
      t.transform(new javax.xml.transform.dom.DOMSource(doc), new javax.xml.transform.stream.StreamResult(o));
    }
  }

  static void run(List<String> cmd, Path log) throws Exception {
    // Standard output and error both go to the log file, which each run overwrites.
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(log.toFile()).start();
    int rc = p.waitFor();
    if (rc != 0) {
      List<String> lines = Files.readAllLines(log);
      System.err.println(String.join("\n", lines.subList(Math.max(0, lines.size() - 60), lines.size())));
      // The exception names the log and the full command, and main stops there.
      throw new IllegalStateException("failed (" + rc + "), log: " + log + "\n" + String.join(" ", cmd));
    }
  }

  /**
   * Returns group 1 of the first match, or null when the text does not match.
   */
  static String matchFirst(String s, String re) { Matcher m = Pattern.compile(re).matcher(s); return m.find() ? m.group(1) : null; }

  static long newestFile(Path d) throws IOException {
    if (!Files.exists(d)) return 0;
    // Every path counts, folders included; a tree with no entries gives 0, as a missing one does.
    try (Stream<Path> s = Files.walk(d)) { return s.mapToLong(p -> p.toFile().lastModified()).max().orElse(0); }
  }

  static void deleteTree(Path d) throws IOException {
    if (!Files.exists(d)) return;
    // Reverse path order puts children before their folder, so each folder is already empty when
    // it is deleted. File.delete reports failure only by returning false, which is ignored here.
    try (Stream<Path> s = Files.walk(d)) { s.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete()); }
  }
}
