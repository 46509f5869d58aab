import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.stream.Stream;
import javax.tools.ToolProvider;

/** Usage: java ArouterCompile.java CLASSES_DIR GEN_DIR MODULE_NAME PROCESSOR_PATH SOURCE_DIR CLASS_PATH...
 *  Runs arouter-compiler (its RouteProcessor, AutowiredProcessor and InterceptorProcessor, from PROCESSOR_PATH) over
 *  the compiled classes in CLASSES_DIR that carry @Route, @Autowired or @Interceptor -- javac processes class files
 *  named on its command line the way it processes sources, so the Kotlin classes need no kapt stubs -- writes the
 *  route tables (com.alibaba.android.arouter.routes.ARouter$$Root/Group/Providers/Interceptors$$MODULE_NAME) and the
 *  X$$ARouter$$Autowired helpers to GEN_DIR, and compiles them into CLASSES_DIR, but for those that SOURCE_DIR holds
 *  already (there the project's own copy stands). */
public class ArouterCompile {
  static final List<String> ANNOTATIONS = List.of("Route", "Autowired", "Interceptor");

  public static void main(String[] a) throws IOException {
    Path classes = Paths.get(a[0]), gen = Paths.get(a[1]);
    String module = a[2], processorPath = a[3];
    Path sourceDir = Paths.get(a[4]);
    String classPath = String.join(java.io.File.pathSeparator, a[0], String.join(java.io.File.pathSeparator, Arrays.copyOfRange(a, 5, a.length)));
    List<String> annotated = new ArrayList<>();
    try (Stream<Path> s = Files.walk(classes)) {
      for (Path p : (Iterable<Path>) s.sorted()::iterator) {
        String rel = classes.relativize(p).toString().replace('\\', '/');
        if (!rel.endsWith(".class") || rel.contains("$") || rel.startsWith("com/alibaba/android/arouter/")) continue;
        String bytes = new String(Files.readAllBytes(p), StandardCharsets.ISO_8859_1);
        for (String n : ANNOTATIONS)
          if (bytes.contains("Lcom/alibaba/android/arouter/facade/annotation/" + n + ";")) {
            annotated.add(rel.substring(0, rel.length() - ".class".length()).replace('/', '.'));
            break;
          }
      }
    }
    if (Files.exists(gen))
      try (Stream<Path> s = Files.walk(gen)) { s.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete()); }
    Files.createDirectories(gen);
    if (annotated.isEmpty()) return;

    List<String> apt = new ArrayList<>(List.of("-proc:only", "-implicit:none", "-nowarn", "-processorpath", processorPath,
        "-classpath", classPath, "-AAROUTER_MODULE_NAME=" + module, "-s", gen.toString()));
    apt.addAll(annotated);
    run(apt, "annotation processing");

    List<String> sources = new ArrayList<>();
    try (Stream<Path> s = Files.walk(gen)) { s.filter(p -> p.toString().endsWith(".java")).sorted()
        .filter(p -> { String rel = gen.relativize(p).toString();
          return !Files.exists(sourceDir.resolve(rel)) && !Files.exists(sourceDir.resolve(rel.replaceAll("\\.java$", ".kt"))); })
        .forEach(p -> sources.add(p.toString())); }
    List<String> javac = new ArrayList<>(List.of("-proc:none", "-nowarn", "--release", "17", "-encoding", "UTF-8",
        "-classpath", classPath, "-d", classes.toString()));
    javac.addAll(sources);
    if (!sources.isEmpty()) run(javac, "compiling the generated sources");
    System.out.println("ArouterCompile: " + annotated.size() + " annotated classes -> " + sources.size() + " generated classes");
  }

  static void run(List<String> args, String what) {
    int rc = ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0]));
    if (rc != 0) throw new IllegalStateException("ArouterCompile: javac failed " + what);
  }
}
