/*
 * Runs test generation as the "generate" subcommand. Given no names, it calls TestGenerator.main
 * with no arguments; otherwise it joins the names with ";" into one argument.
 */
package de.dalrarix.cli.subcommands;

import com.google.common.base.Joiner;

import de.dalrarix.TestGenerator;

import java.util.List;

import picocli.CommandLine;

@CommandLine.Command(name = "generate",
                     description = "Generate new execsuites.")
public class Generate implements Runnable {

    @CommandLine.Option(names = { "-h", "--help" }, usageHelp = true, hidden = true)
    private boolean displayHelp;

    @CommandLine.Parameters(description = "Execsuites to train surili. Leave blank to use all execsuites in the workspace.")
    private List<String> execsuites;

    @Override
    public void run() {
        try {
            if (execsuites == null) {
                TestGenerator.main();
            } else {
                // For example, the arguments a and b are passed as "a;b".
                TestGenerator.main(Joiner.on(";").join(execsuites));
            }
        } catch (Exception e) {
            // The message is printed, and the failure ends the command with a failing exit status.
            System.out.println(e.getMessage());
            throw new IllegalStateException(e);
        }
    }
}
