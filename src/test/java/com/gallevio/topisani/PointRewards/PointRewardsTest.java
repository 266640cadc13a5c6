/*
 * Drives the plug-in end to end through the stub server: each test types join and command lines,
 * captures the printed output, and checks messages, the written config and saved points. Calls to
 * run in one test share a temporary folder, so a later run acts as a restart that reads what the
 * earlier one saved.
 */
package com.gallevio.topisani.PointRewards;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PointRewardsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	// Starts the plug-in as Server.main does, types the lines, gives what was printed
	private String run(String... lines) throws Exception{
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		PrintStream out = System.out;
		System.setOut(new PrintStream(printed, true));
		// A new Server is built on each call, but on the same folder root, which the rule renews
		// for each test.
		Server server = new Server(folder.getRoot());
		for (String line : lines){
			server.type(line);
		}
		System.setOut(out);
		return printed.toString();
	}

	@Test
	public void startWritesDefaultConfig() throws Exception{
		run();
		assertTrue(Files.readString(folder.getRoot().toPath().resolve("plugins/PointRewards/config.yml")).contains("promote-command: promote %player%"));
	}

	@Test
	public void joinStartsAtLevelOneAndPromotesWithPointsGivenOffline() throws Exception{
		// matches needs the whole output to be this single line, so neither join may print
		// anything.
		assertTrue(run("join Alice", "join Bob", "Alice /points show").matches("\\[Alice] .*Alice has 0 points, is in level 1, and has 20 points to go.*\n"));
		run("join Bob", "Bob /points give Alice 25");
		String out = run("join Alice", "Alice /points show Alice");
		// The stub server knows only the commands in plugin.yml, so this line shows that the
		// configured promote command was dispatched from the console when Alice joined.
		assertTrue(out.contains("[console] Unknown command: promote Alice"));
		assertTrue(out.contains("Alice has 5 points, is in level 2,"));
	}

	@Test
	public void givePromotesOnlinePlayerUpToMaxlevel() throws Exception{
		// 1000 − 930 means 70 points went into reaching level 3.
		String out = run("join Alice", "join Bob", "Bob /pr give Alice 1000", "Bob /points give Carol 1", "Bob /points give Alice");
		assertTrue(out.contains("Alice ranked up to level 3!"));
		assertTrue(out.contains("Alice now has 930 point(s)!"));
		assertTrue(out.contains("Carol has never visited this server"));
		// With the amount missing, the command fails, so the usage line from plugin.yml is printed
		// last.
		assertTrue(out.endsWith("[Bob] /points give <player> <points> or /points show [player]\n"));
	}

	@Test
	public void consoleCannotUsePoints() throws Exception{
		assertTrue(run("/points show").contains("This command can only be run in-game!"));
	}

	@Test
	public void killTheMadKingTellsSenderAndBroadcasts() throws Exception{
		String out = run("join Bob", "Bob /killthemadking");
		assertTrue(out.contains("You succesfully killed"));
		assertTrue(out.contains("Bob succesfully killed"));
	}

	@Test
	public void negativePointsDemoteDownToMinlevelOnGiveAndOnJoin() throws Exception{
		// Alice gets 25 (level 2, 5 left). Then −150 gives −145, and dropping back to level 1
		// returns the 20: −125.
		assertTrue(run("join Alice", "join Bob", "Bob /points give Alice 25", "Alice /points give Bob 25", "Bob /points give Alice -150", "Bob /points give Alice 0", "Alice /points show").contains("Alice has -125 points, is in level 1,"));
		run("join Alice", "Alice /points give Bob -150");
		// Bob joins twice, and the second join must not take him below level 1.
		String out = run("join Bob", "join Bob", "Bob /points show");
		assertTrue(out.contains("demote Bob"));
		assertTrue(out.contains("Bob has -125 points, is in level 1,"));
	}
}
