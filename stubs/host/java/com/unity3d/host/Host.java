package com.unity3d.host;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * Stand-in for the Unity engine's start: runs the app under Robolectric and feeds a call script to {@link Unity},
 * a line at a time. Start: mvn -q test-compile exec:java -Dscript=examples/jobs.txt
 */
@RunWith(RobolectricTestRunner.class)
public class Host {
    public static void main(String[] args) {
        System.setProperty("host.script", args.length > 0 ? args[0] : "");
        Result r = JUnitCore.runClasses(Host.class);
        r.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        String script = System.getProperty("host.script", "");
        List<String> lines = script.isEmpty() ? List.of() : Files.readAllLines(Paths.get(script), StandardCharsets.UTF_8);
        Unity unity = new Unity();
        // the stand-in servers start here and put their addresses in unity.vars
        unity.vars.put("adiscope", MediationServer.demo().start());
        unity.vars.put("platform", new com.brareno.server.PlatformServer().address);
        if (lines.stream().map(String::trim).noneMatch(l -> l.startsWith("launch"))) {
            unity.run("launch");
        }
        for (String line : lines) {
            unity.run(line);
        }
    }
}
