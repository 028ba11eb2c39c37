/*
 * Assembles the files that the Robolectric tests load from the project's AAR dependencies, SQL
 * schema and resources, in a fixed order. Main AARs are handled first: their classes go to
 * target/classes, and their resource folders and manifest packages are collected for aapt. The
 * test-only loop then skips those AARs by file name. The database must exist before aapt runs,
 * since -A packs the assets folder into the .ap_ file. The properties file is written last and
 * points at the manifest, assets and .ap_ that the earlier steps produced.
 */
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Build step run by Maven before compiling: unpacks the AARs that Maven copied to target/aars,
 * makes assets/cafe.db from src/main/db/cafe.sql, runs Debian's aapt to make R and the resource
 * package, and writes Robolectric's test_config.properties.
 * Usage: java -cp sqlite-jdbc.jar tools/AndroidBuild.java PROJECT_DIR
 */
public class AndroidBuild {

    /**
     * Framework resources that aapt links against through -I.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    static final String PACKAGE = "com.drabebex.hurrutab";
    /**
     * Matches folder names with an API suffix, e.g. "values-v31" gives group 1 "31", and
     * "layout-v26-land" gives "26".
     */
    static final Pattern VERSIONED = Pattern.compile(".*-v(\\d+)(-.*)?");

    public static void main(String[] args) throws Exception {
        Path base = Path.of(args[0]).toAbsolutePath();
        Path target = base.resolve("target");
        Path classes = Files.createDirectories(target.resolve("classes"));
        Path testClasses = Files.createDirectories(target.resolve("test-classes"));
        Path resRoot = target.resolve("aar-res");
        // Clears earlier extracted res so folders from removed AARs don't reach aapt; the classes
        // folders are not cleared.
        deleteTree(resRoot);

        List<String> resDirs = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        File[] mainAars = listAars(target.resolve("aars/main"));
        List<String> mainNames = new ArrayList<>();
        for (File aar : mainAars) {
            mainNames.add(aar.getName());
            try (ZipFile zip = new ZipFile(aar)) {
                extractClasses(zip, classes);
                Path res = resRoot.resolve(aar.getName().replace(".aar", "")).resolve("res");
                if (copyRes(zip, res)) resDirs.add(res.toString());
                ZipEntry rTxt = zip.getEntry("R.txt");
                // Only AARs with a non-empty R.txt get a package in --extra-packages, so aapt also
                // writes an R class under that package; an unknown size of -1 counts as non-empty.
                if (rTxt != null && rTxt.getSize() != 0) packages.add(manifestPackage(zip));
            }
        }
        // AARs that only the tests use (androidx.test:monitor and the like) go to test-classes
        for (File aar : listAars(target.resolve("aars/all"))) {
            // Skips AARs already unpacked into classes, matching by file name only.
            if (mainNames.contains(aar.getName())) continue;
            try (ZipFile zip = new ZipFile(aar)) {
                extractClasses(zip, testClasses);
            }
        }

        Path assets = Files.createDirectories(target.resolve("assets"));
        makeDatabase(base.resolve("src/main/db/cafe.sql"), assets.resolve("cafe.db"));

        Path gen = Files.createDirectories(target.resolve("generated-sources/r"));
        Path apk = target.resolve("hurrutab.ap_");
        // -m makes package folders under -J, -f overwrites existing output, and --auto-add-overlay
        // lets the later -S folders add resources the project res lacks.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-S", base.resolve("src/main/res").toString()));
        for (String dir : resDirs) {
            cmd.add("-S");
            cmd.add(dir);
        }
        cmd.addAll(List.of("-A", assets.toString(), "-I", FRAMEWORK, "-J", gen.toString(),
                "-F", apk.toString(), "--extra-packages", String.join(":", packages)));
        // inheritIO sends aapt's messages to the build output.
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // Robolectric reads com/android/tools/test_config.properties from the test classpath.
        Path config = Files.createDirectories(testClasses.resolve("com/android/tools"))
                .resolve("test_config.properties");
        Files.writeString(config,
                "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_merged_assets=" + assets + "\n"
                + "android_resource_apk=" + apk + "\n"
                + "android_custom_package=" + PACKAGE + "\n");
    }

    static File[] listAars(Path dir) {
        File[] files = dir.toFile().listFiles((d, name) -> name.endsWith(".aar"));
        // listFiles gives null when the folder is missing, so a missing aars folder yields no AARs
        // instead of an error.
        return files == null ? new File[0] : files;
    }

    /** classes.jar and libs/*.jar of one AAR, unpacked into out. */
    static void extractClasses(ZipFile aar, Path out) throws IOException {
        Enumeration<? extends ZipEntry> entries = aar.entries();
        while (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            String name = entry.getName();
            // Only classes.jar and jars under libs/ are unpacked; other AAR entries are skipped.
            if (!name.equals("classes.jar") && !(name.startsWith("libs/") && name.endsWith(".jar"))) continue;
            try (ZipInputStream jar = new ZipInputStream(aar.getInputStream(entry))) {
                ZipEntry item;
                while ((item = jar.getNextEntry()) != null) {
                    // META-INF entries are skipped, so manifests and signature files of different
                    // jars don't pile into one class tree.
                    if (item.isDirectory() || item.getName().startsWith("META-INF/")) continue;
                    Path file = out.resolve(item.getName());
                    Files.createDirectories(file.getParent());
                    // Reads only up to the end of the current entry; a path seen again overwrites
                    // the earlier file, so the last AAR in listing order wins.
                    Files.copy(jar, file, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** Copies res/ of one AAR, rewritten where Debian's aapt v1 rejects it; false when it has none. */
    static boolean copyRes(ZipFile aar, Path out) throws IOException {
        boolean any = false;
        Enumeration<? extends ZipEntry> entries = aar.entries();
        while (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            String name = entry.getName();
            if (entry.isDirectory() || !name.startsWith("res/")) continue;
            String[] parts = name.split("/");
            // Keeps only files one folder deep, e.g. res/values/values.xml splits into 3 parts.
            if (parts.length != 3) continue;
            Matcher version = VERSIONED.matcher(parts[1]);
            // Folders for API levels above 29 are dropped: values-v31 is skipped, values-v21 kept.
            if (version.matches() && Integer.parseInt(version.group(1)) > 29) continue;
            Path file = out.resolve(parts[1]).resolve(parts[2]);
            Files.createDirectories(file.getParent());
            try (InputStream in = aar.getInputStream(entry)) {
                if (name.endsWith(".xml")) {
                    String xml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    Files.writeString(file, rewrite(xml, parts[1].startsWith("values")));
                } else {
                    Files.copy(in, file, StandardCopyOption.REPLACE_EXISTING);
                }
            }
            any = true;
        }
        return any;
    }

    static String rewrite(String xml, boolean values) {
        if (values) {
            // e.g. <id name="a"/> becomes <item type="id" name="a"/>.
            xml = xml.replaceAll("<id name=\"([^\"]*)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            // Removes format from redeclared android: attrs; the next line handles format written
            // before name.
            xml = xml.replaceAll("(<attr name=\"android:[^\"]*\")\\s+format=\"[^\"]*\"", "$1");
            xml = xml.replaceAll("<attr format=\"[^\"]*\"\\s+(name=\"android:[^\"]*\")", "<attr $1");
            // e.g. <dimen name="x">50%</dimen> becomes a fraction item holding 50%.
            xml = xml.replaceAll("<dimen name=\"([^\"]*)\">([^<]*%)</dimen>",
                    "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
            return xml;
        }
        // Non-values XML turns "@id/ references into "@+id/ so each id is declared where it is
        // used.
        return xml.replace("\"@id/", "\"@+id/");
    }

    static String manifestPackage(ZipFile aar) throws IOException {
        // Expects every AAR with a non-empty R.txt to carry AndroidManifest.xml at its root.
        try (InputStream in = aar.getInputStream(aar.getEntry("AndroidManifest.xml"))) {
            // Takes the first package="..." found in the manifest text.
            Matcher m = Pattern.compile("package=\"([^\"]+)\"")
                    .matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            if (!m.find()) throw new IllegalStateException("no package in " + aar.getName());
            return m.group(1);
        }
    }

    /** Runs each statement of the schema file (separated by ";" at a line's end) into a new database. */
    static void makeDatabase(Path sql, Path db) throws Exception {
        // Starting from a fresh file keeps a rerun's CREATE statements from failing on existing
        // tables.
        Files.deleteIfExists(db);
        try (Connection conn = DriverManager.getConnection("jdbc:sqlite:" + db);
             Statement st = conn.createStatement()) {
            // Splits only where ';' ends a line, so a ';' inside a line stays in its statement;
            // e.g. "A;\nB;\n" runs A then B.
            for (String statement : Files.readString(sql).split(";\\s*\\n")) {
                if (!statement.isBlank()) st.executeUpdate(statement);
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (var walk = Files.walk(dir)) {
            // Reverse order puts children after their parent in the stream, so files are deleted
            // before the folders that hold them.
            walk.sorted((a, b) -> b.compareTo(a)).forEach(p -> p.toFile().delete());
        }
    }
}
