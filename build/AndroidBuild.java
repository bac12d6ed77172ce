// Build step run by the pom at generate-sources (java build/AndroidBuild.java <project> <target> <framework-res.apk>).
// Maven resolves AAR dependencies but puts none on a class path and Debian's aapt (AAPT1) cannot read
// AAPT2-era AAR resources, so this program: unzips each AAR copied to target/aar/{main,test}-aars,
// puts its classes into target/classes (test AARs: target/test-classes), rewrites its res for AAPT1,
// runs `aapt package` over the app's res with the AARs' res as overlays, writes one R class per AAR
// package from its own R.txt with the app's values, and writes Robolectric's test_config.properties.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AndroidBuild {
    /**
     * Assigned at the start of main. stamp reads project and frameworkRes, so main must set them
     * before it calls stamp.
     */
    static Path project, target, frameworkRes;

    public static void main(String[] args) throws Exception {
        project = Paths.get(args[0]).toAbsolutePath();
        target = Paths.get(args[1]).toAbsolutePath();
        frameworkRes = Paths.get(args[2]);
        // Checked before any work, so a missing framework resource file fails at once rather than
        // as an aapt error later.
        if (!Files.exists(frameworkRes)) throw new IllegalStateException(frameworkRes + " is missing: apt-get install android-framework-res aapt");
        Path aarDir = target.resolve("aar");
        // list returns an empty list for a missing directory and sorts the paths, so a project
        // with no test AARs has none, and both the stamp and the overlay order stay the same
        // between runs.
        List<Path> mainAars = list(aarDir.resolve("main-aars")), testAars = list(aarDir.resolve("test-aars"));
        String stamp = stamp(mainAars, testAars);
        Path stampFile = aarDir.resolve("stamp.txt");
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        // The build is skipped only when the stamp text matches exactly and both the config file
        // and the extracted androidx classes still exist; deleting either output forces a rerun
        // even with an unchanged stamp.
        if (Files.exists(stampFile) && Files.readString(stampFile).equals(stamp) && Files.exists(config)
                && Files.exists(target.resolve("classes/androidx"))) {
            System.out.println("[AndroidBuild] up to date");
            return;
        }
        Path unzipped = aarDir.resolve("unzipped-classes.txt");
        // Deletes each class file the previous run extracted, using the list it saved, so classes
        // of an AAR that was removed do not stay in the class output; files the compiler wrote are
        // not on that list.
        if (Files.exists(unzipped)) for (String f : Files.readAllLines(unzipped)) Files.deleteIfExists(Paths.get(f));
        List<String> written = new ArrayList<>();
        List<Path> resDirs = new ArrayList<>(), assetDirs = new ArrayList<>();
        Map<String, Path> packageRtxt = new TreeMap<>();
        // Main AARs come first, then test AARs. Test AARs only get their classes copied;
        // resources, assets and R classes come from main AARs alone.
        for (boolean test : new boolean[]{false, true}) {
            for (Path aar : test ? testAars : mainAars) {
                String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
                Path out = aarDir.resolve((test ? "test/" : "main/") + name);
                // Extracting into an emptied directory keeps files from an older copy of the same
                // AAR away from aapt.
                deleteTree(out);
                // A null written list keeps every entry, META-INF included, and records nothing,
                // because this extracts the AAR itself and not a class jar.
                unzip(aar, out, null);
                Path classesOut = target.resolve(test ? "test-classes" : "classes");
                List<Path> jars = new ArrayList<>();
                if (Files.exists(out.resolve("classes.jar"))) jars.add(out.resolve("classes.jar"));
                jars.addAll(list(out.resolve("libs")).stream().filter(p -> p.toString().endsWith(".jar")).collect(Collectors.toList()));
                // All jars merge into one class directory. When two jars hold the same path, the
                // later one wins (classes.jar first, then libs in sorted order), and each
                // extracted path is recorded for the next run's cleanup.
                for (Path jar : jars) unzip(jar, classesOut, written);
                if (test) continue;
                Path res = out.resolve("res");
                // A res tree with no regular files at any depth is neither rewritten nor passed to
                // aapt.
                if (Files.isDirectory(res) && hasFiles(res)) {
                    fixResources(res);
                    resDirs.add(res);
                }
                Path assets = out.resolve("assets");
                if (Files.isDirectory(assets) && hasFiles(assets)) assetDirs.add(assets);
                Path manifest = out.resolve("AndroidManifest.xml");
                if (Files.exists(out.resolve("R.txt")) && Files.exists(manifest)) {
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
                    // The package is the first package="..." in the library manifest; a manifest
                    // without one or an empty R.txt gives no R class. The TreeMap orders packages,
                    // and a later AAR with the same package replaces the earlier entry.
                    if (m.find() && Files.size(out.resolve("R.txt")) > 0) packageRtxt.put(m.group(1), out.resolve("R.txt"));
                }
            }
        }
        // Creates target/aar even when no AARs were copied, so the list of extracted files can
        // still be written.
        Files.createDirectories(aarDir);
        Files.write(unzipped, written);

        Path gen = target.resolve("generated-sources/r");
        // Cleared so that R classes of packages no longer present do not remain.
        deleteTree(gen);
        Files.createDirectories(gen);
        // -m writes R.java into package directories under -J, --auto-add-overlay lets the AAR res
        // dirs define resources the app's res lacks, and -I links against the framework resources.
        // The app's res is the first -S, so its resources take priority over the AAR dirs added
        // after it.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", project.resolve("src/main/AndroidManifest.xml").toString(), "-I", frameworkRes.toString(),
                "-S", project.resolve("src/main/res").toString()));
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        Path appAssets = project.resolve("src/main/assets");
        if (Files.isDirectory(appAssets) && hasFiles(appAssets)) { cmd.add("-A"); cmd.add(appAssets.toString()); }
        for (Path a : assetDirs) { cmd.add("-A"); cmd.add(a.toString()); }
        // --extra-packages makes aapt write a second R with the same values in that package.
        // --output-text-symbols writes the merged R.txt into target/aar for the next step, and -F
        // writes the resource package that the test config names.
        cmd.addAll(List.of("--extra-packages", "com.ap.mt.m08", "-J", gen.toString(),
                "--output-text-symbols", aarDir.toString(), "-F", target.resolve("app-resources.ap_").toString()));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A nonzero exit stops the build before any library R class or the stamp is written, so
        // the next run does all the work again.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        Map<String, String> values = new HashMap<>();
        for (String line : Files.readAllLines(aarDir.resolve("R.txt"))) {
            // The limit of 4 keeps a styleable's "{ a, b }" value whole in the last field. A line
            // "int id button 0x7f080001" is stored under "id button" as the whole line.
            String[] f = line.split(" ", 4);
            if (f.length == 4) values.put(f[1] + " " + f[2], line);
        }
        int missing = 0;
        for (Map.Entry<String, Path> e : packageRtxt.entrySet()) {
            // No library R is written for these two packages; com.ap.mt.m08 already gets one from
            // --extra-packages.
            if (e.getKey().equals("com.bravinex.pt") || e.getKey().equals("com.ap.mt.m08")) continue;
            missing += writeLibraryR(gen, e.getKey(), e.getValue(), values);
        }
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + project.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + target.resolve("app-resources.ap_") + "\n"
                + "android_custom_package=com.bravinex.pt\n");
        // Written last, so any failure above leaves the old stamp, or none, and the next run
        // rebuilds.
        Files.writeString(stampFile, stamp);
        System.out.println("[AndroidBuild] " + mainAars.size() + " AARs, " + packageRtxt.size() + " R classes"
                + (missing > 0 ? " (" + missing + " R.txt symbols not in app resources, written as 0)" : ""));
    }

    /** One R class for a library package: its own symbols, with the values of the app's R.txt. */
    static int writeLibraryR(Path gen, String pkg, Path rtxt, Map<String, String> values) throws IOException {
        // The TreeMap orders the nested classes by resource type, so the generated file is the
        // same on each run.
        Map<String, List<String>> types = new TreeMap<>();
        int missing = 0;
        Set<String> seen = new HashSet<>();
        for (String line : Files.readAllLines(rtxt)) {
            String[] f = line.split(" ", 4);
            // Lines with fewer than four fields are skipped, and a symbol listed twice in the
            // library's R.txt is declared only once.
            if (f.length < 4 || !seen.add(f[1] + " " + f[2])) continue;
            String app = values.get(f[1] + " " + f[2]);
            String decl;
            // Both the Java type and the value come from the app's merged line. For example,
            // library "int attr colorPrimary 0x7f040000" with app line "int attr colorPrimary
            // 0x7f0400a1" becomes "int colorPrimary = 0x7f0400a1".
            if (app != null) {
                String[] a = app.split(" ", 4);
                decl = a[0].equals("int[]") ? "public static final int[] " + a[2] + " = " + a[3] + ";"
                        : "public static final int " + a[2] + " = " + a[3] + ";";
            } else {
                // A symbol the merged resources lack still gets a field, 0 or an empty array, so
                // library code that refers to it compiles; the count goes into main's summary.
                missing++;
                decl = f[0].equals("int[]") ? "public static final int[] " + f[2] + " = {};" : "public static final int " + f[2] + " = 0;";
            }
            types.computeIfAbsent(f[1], k -> new ArrayList<>()).add(decl);
        }
        StringBuilder sb = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, List<String>> t : types.entrySet()) {
            sb.append("  public static final class ").append(t.getKey()).append(" {\n");
            for (String d : t.getValue()) sb.append("    ").append(d).append('\n');
            sb.append("  }\n");
        }
        sb.append("}\n");
        Path file = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(file.getParent());
        Files.writeString(file, sb.toString());
        return missing;
    }

    /** Rewrites AAPT2-era resource XML that AAPT1 rejects. */
    static void fixResources(Path res) throws IOException {
        // The walk covers every XML file at any depth under res, values and non-values folders
        // alike.
        try (Stream<Path> s = Files.walk(res)) {
            for (Path f : s.filter(x -> x.toString().endsWith(".xml")).collect(Collectors.toList())) {
                String text = Files.readString(f, StandardCharsets.UTF_8), orig = text;
                // Folders named values* hold resource definitions; any other folder, such as
                // layout or drawable, only gets attribute uses stripped.
                if (f.getParent().getFileName().toString().startsWith("values")) {
                    // <id name="tag"/> and <id name="tag">…</id> both become <item type="id"
                    // name="tag"/>.
                    text = text.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                    text = text.replaceAll("<id name=\"([^\"]+)\">[^<]*</id>", "<item type=\"id\" name=\"$1\"/>");
                    // Renaming runs before fixStyleables, so inside a declare-styleable the attr
                    // is already android_lStar and gets the float format there.
                    text = text.replace("name=\"android:lStar\"", "name=\"android_lStar\"");
                    text = fixStyleables(text);
                    // Drops a style item with text content that sets an android: attribute ending
                    // in Compat, e.g. <item name="android:fooCompat">x</item>; a self-closing item
                    // is not matched.
                    text = text.replaceAll("<item name=\"android:(lStar|[a-zA-Z]+Compat)\"[^>]*>[^<]*</item>", "");
                } else {
                    // Removes the android:lStar="..." attribute together with the one whitespace
                    // character before it.
                    text = text.replaceAll("\\s(android:lStar)=\"[^\"]*\"", "");
                }
                // Only changed files are written back, so untouched files keep their contents and
                // timestamps.
                if (!text.equals(orig)) Files.writeString(f, text, StandardCharsets.UTF_8);
            }
        }
    }

    /** In each declare-styleable: drop formats on android: attrs and duplicate attrs. */
    static String fixStyleables(String text) {
        // (?s) lets a block span lines, and the lazy .*? ends each match at its own closing tag.
        Matcher m = Pattern.compile("(?s)<declare-styleable[^>]*>.*?</declare-styleable>").matcher(text);
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            String block = m.group();
            // An attr matches either self-closing or with a body up to the first </attr>, so enum
            // or flag children go with it.
            Matcher a = Pattern.compile("(?s)<attr\\s[^>]*?name=\"([^\"]+)\"[^>]*?(/>|>.*?</attr>)").matcher(block);
            StringBuilder b = new StringBuilder();
            Set<String> names = new HashSet<>();
            while (a.find()) {
                String name = a.group(1), rep = a.group();
                // The first attr with a name is kept and later ones become empty. An android: attr
                // loses its format and children, e.g. <attr name="android:textColor"
                // format="color"/> becomes <attr name="android:textColor"/>. Any other attr stays
                // unchanged.
                if (!names.add(name)) rep = "";
                else if (name.startsWith("android:")) rep = "<attr name=\"" + name + "\"/>";
                else if (name.equals("android_lStar")) rep = "<attr name=\"android_lStar\" format=\"float\"/>";
                // quoteReplacement stops a $ or \ in the XML from being read as a group reference.
                a.appendReplacement(b, Matcher.quoteReplacement(rep));
            }
            a.appendTail(b);
            // Text between attrs is kept by appendTail, and the rebuilt block replaces the
            // original one.
            m.appendReplacement(out, Matcher.quoteReplacement(b.toString()));
        }
        // Text outside any declare-styleable is copied unchanged.
        m.appendTail(out);
        return out.toString();
    }

    /**
     * A text fingerprint of every input: size and modification time of the manifest, pom, this
     * source and the framework file, then of each file under the app's res and assets sorted by
     * path, then the name and size of each AAR. Any difference from the saved text makes main
     * rebuild.
     */
    static String stamp(List<Path> mainAars, List<Path> testAars) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Path p : List.of(project.resolve("src/main/AndroidManifest.xml"), project.resolve("pom.xml"),
                project.resolve("build/AndroidBuild.java"), frameworkRes)) sb.append(p).append(' ').append(info(p)).append('\n');
        for (String dir : List.of("src/main/res", "src/main/assets")) {
            Path d = project.resolve(dir);
            if (!Files.isDirectory(d)) continue;
            try (Stream<Path> s = Files.walk(d)) {
                for (Path p : s.filter(Files::isRegularFile).sorted().collect(Collectors.toList()))
                    sb.append(project.relativize(p)).append(' ').append(info(p)).append('\n');
            }
        }
        for (Path p : mainAars) sb.append(p.getFileName()).append(' ').append(Files.size(p)).append('\n');
        for (Path p : testAars) sb.append(p.getFileName()).append(' ').append(Files.size(p)).append('\n');
        return sb.toString();
    }

    static String info(Path p) throws IOException {
        // A missing file gives "-", so a file that appears or disappears changes the stamp.
        return Files.exists(p) ? Files.size(p) + " " + Files.getLastModifiedTime(p).toMillis() : "-";
    }

    static List<Path> list(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return new ArrayList<>();
        try (Stream<Path> s = Files.list(dir)) { return s.sorted().collect(Collectors.toList()); }
    }

    static boolean hasFiles(Path dir) throws IOException {
        // True when any regular file exists at any depth; a tree of empty directories gives false.
        try (Stream<Path> s = Files.walk(dir)) { return s.anyMatch(Files::isRegularFile); }
    }

    static void unzip(Path zip, Path dest, List<String> written) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path out = dest.resolve(e.getName()).normalize();
                // An entry whose normalized path would leave dest is skipped. Directory entries
                // are skipped too, because each file's parent directories are created before it is
                // written.
                if (!out.startsWith(dest) || e.isDirectory()) continue;
                // When extracting a class jar, signature files and the manifest directly under
                // META-INF are left out, so these files from different jars do not pile up in the
                // class output.
                if (written != null && e.getName().matches("META-INF/[^/]*\\.(SF|RSA|DSA|MF)")) continue;
                Files.createDirectories(out.getParent());
                // Files.copy reads only the current entry's bytes from the ZipInputStream, then
                // the loop moves on to the next entry.
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                if (written != null) written.add(out.toString());
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order puts children before their parents, so each directory is empty by the
            // time it is deleted.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
