/*
 * Each instance owns a new temp directory seeded with examples/base.idl and hello.idl. write and
 * copy add more files and return this for chaining. run starts com.belretec.widl.WIDL in a child
 * JVM that has the test's classpath and two copied properties. Stdout and stderr go to files, and
 * status, out and err are then refilled. Each run overwrites these fields and shares the directory
 * with earlier runs on the same instance.
 */
package com.belretec.widl;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs com.belretec.widl.WIDL in a child JVM, in a scratch directory that holds the examples'
 * IDL files and any others a test writes, with the stand-in preprocessor and its own temp.dir.
 */
class WidlRun {
    /**
     * This is the scratch directory, which is also the child's working directory.
     */
    final File dir;
    int status;
    String out;
    String err;

    WidlRun() throws IOException {
        dir = Files.createTempDirectory("widl").toFile();
        // The paths are relative to the test JVM's working directory, which must be the project
        // root.
        for (String name : new String[] {"base.idl", "hello.idl"})
            Files.copy(new File("examples", name).toPath(), new File(dir, name).toPath());
    }

    WidlRun write(String name, String text) throws IOException {
        File f = new File(dir, name);
        // Names such as "a/mid.idl" need their subdirectory created first.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return this;
    }

    WidlRun copy(String resource) throws IOException {
        // Files.copy throws if the target exists, so a resource can be copied only once per
        // instance.
        Files.copy(new File("src/test/resources", resource).toPath(), new File(dir, resource).toPath());
        return this;
    }

    WidlRun run(String... args) throws Exception {
        return runWith(true, args);
    }

    WidlRun runWith(boolean withTempDir, String... args) throws Exception {
        // tmp is created even when the property is left out.
        File tmp = new File(dir, "tmp");
        tmp.mkdirs();
        // An unset wind.base or wind.host.type is passed as the literal text "null", since
        // concatenating a null gives that string.
        List<String> cmd = new ArrayList<>(Arrays.asList(
                System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path"),
                "-Dwind.base=" + System.getProperty("wind.base"),
                "-Dwind.host.type=" + System.getProperty("wind.host.type")));
        if (withTempDir)
            cmd.add("-Dtemp.dir=" + tmp.getAbsolutePath());
        cmd.add("com.belretec.widl.WIDL");
        cmd.addAll(Arrays.asList(args));
        // Streams go to files rather than pipes, so the child cannot block on unread output and no
        // reader threads are needed.
        Path o = new File(dir, "stdout.txt").toPath(), e = new File(dir, "stderr.txt").toPath();
        Process p = new ProcessBuilder(cmd).directory(dir)
                .redirectOutput(o.toFile()).redirectError(e.toFile()).start();
        // This waits with no limit; only a test's own timeout can stop a hung child.
        status = p.waitFor();
        // Both files are read after the child has exited, so they hold all of its output.
        out = new String(Files.readAllBytes(o), StandardCharsets.UTF_8);
        err = new String(Files.readAllBytes(e), StandardCharsets.UTF_8);
        return this;
    }

    String file(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
    }

    boolean exists(String name) {
        return new File(dir, name).exists();
    }
}
