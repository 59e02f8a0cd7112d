/*
 * Runs under Robolectric as a single test. It starts a fresh GameHost, then reads the calls file
 * line by line and skips blank lines. Each line is split at its first space into action and data,
 * and the returned value is printed. After each call only the scripts sent to JS since the
 * previous print are shown, tracked by the count already printed.
 */
package org.zalralia;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the game's activity, then makes each call of the file named by -Dcalls, a line
 * "Action data" each, as the game's JS does; prints what each returns and what is sent back to JS.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeExample {

    @Test
    public void run() throws Exception {
        String calls = System.getProperty("calls");
        if (calls == null) {
            throw new IllegalArgumentException("name the calls file: -Dcalls=FILE");
        }
        GameHost host = new GameHost();
        // Prints the scripts that start-up already sent, then returns their count as the starting
        // point for the first call.
        int printed = print(0);
        for (String line : Files.readAllLines(Paths.get(calls))) {
            if (line.trim().isEmpty()) {
                continue;
            }
            // A limit of 2 keeps later spaces in the data. "CopyToClipboard it's me" gives action
            // "CopyToClipboard" and data "it's me", and a line with no space gives data "".
            String[] call = line.trim().split(" ", 2);
            String value = host.call(call[0], call.length > 1 ? call[1] : "");
            System.out.println(line.trim() + " -> \"" + value + "\"");
            printed = print(printed);
        }
    }

    private static int print(int from) {
        List<String> sent = GameHost.sentToJs();
        // subList(from, size) is empty when the call sent nothing new.
        for (String script : sent.subList(from, sent.size())) {
            System.out.println("    to JS: " + script);
        }
        return sent.size();
    }
}
