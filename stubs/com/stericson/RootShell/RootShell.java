package com.stericson.RootShell;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import app.shell.execution.ShellCommand;

/**
 * Stand-in for the root-shell library RootShell: isRootAvailable() tells whether a shell can be
 * started, run() (for getShell(true).add(command)) runs a command's lines in this machine's sh and
 * reports each output line and the exit code to it. Commands run one after another on the calling
 * thread.
 */
public final class RootShell {
    private RootShell() {
    }

    public static boolean isRootAvailable() {
        try {
            return new ProcessBuilder("sh", "-c", "exit 0").start().waitFor() == 0;
        } catch (Exception e) {
            return false;
        }
    }

    public static void run(ShellCommand command) {
        int exitCode;
        try {
            Process process = new ProcessBuilder("sh", "-c", String.join("\n", command.commands))
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            try (BufferedReader output = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                for (String line; (line = output.readLine()) != null; ) {
                    command.commandOutput(command.id, line);
                }
            }
            exitCode = process.waitFor();
        } catch (IOException | InterruptedException e) {
            exitCode = -1;
        }
        command.commandCompleted(command.id, exitCode);
    }
}
