/*
 * Checks the plugin's command replies, team listing, reload and team chat on a scripted server in
 * a temporary folder. start writes the bundled config with a chosen players map, boots the server
 * and logs Alice in as an op. Other players join per test, and run returns each message sent,
 * tagged with its recipient.
 */
package fr.valreren.teamkingdom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TeamKingdomTest {
    static final String PREFIX = "§6[TeamKingdom] ";

    @TempDir
    File dir;

    /** Starts the part with the bundled config, its GameDatas.Players replaced by players. */
    Server start(String players) throws Exception {
        String bundled = new String(getClass().getResourceAsStream("/config.yml").readAllBytes(), StandardCharsets.UTF_8);
        File config = new File(dir, "plugins/TeamKingdom002/config.yml");
        config.getParentFile().mkdirs();
        // The players map replaces the literal Players: {} in the bundled file, which must contain
        // it.
        Files.writeString(config.toPath(), bundled.replace("Players: {}", "Players: " + players));
        Server server = Server.start(dir, null, getClass().getClassLoader());
        server.run("join Alice op");
        return server;
    }

    @Test
    void startWritesTheConfigAndLogs() throws Exception {
        // Started with no config written, so the file checked below must have been created by the
        // plugin itself.
        Server server = Server.start(dir, null, getClass().getClassLoader());
        assertTrue(server.printed().startsWith("[log] Plugin started/démarré !"));
        assertTrue(new File(dir, "plugins/TeamKingdom002/config.yml").isFile());
    }

    @Test
    void noArgumentOrUnknownGivesTheUsageAfterTheWarning() throws Exception {
        Server server = start("{}");
        assertEquals("[Alice] §cUsage : /teamkingdom help", server.run("Alice /teamkingdom"));
        server.run("join Bob");
        // Bob lacks permissions, so an unknown subcommand first warns him (with no space after the
        // prefix bracket) and then gives the usage. Once he holds tk.* only the usage is left.
        assertEquals("[Bob] " + PREFIX.trim() + "§c Permissions are not implemented yet, try to use tk.* or '*' \n"
                + "[Bob] §cUsage : /teamkingdom help", server.run("Bob /tk dance"));
        server.run("perm Bob tk.*");
        assertEquals("[Bob] §cUsage : /teamkingdom help", server.run("Bob /tk dance"));
    }

    @Test
    void helpListsTheSevenSubcommands() throws Exception {
        String page = start("{}").run("Alice /tk help");
        // Ten lines in all, one of them for /tk rank.
        assertEquals(10, page.lines().count());
        assertTrue(page.contains("[Alice] §6/tk rank§b - The ranks\n"), page);
    }

    @Test
    void playBuyAndInfoGiveTheErrorMessage() throws Exception {
        Server server = start("{}");
        for (String command : new String[] {"play", "buy", "info"}) {
            assertEquals("[Alice] " + PREFIX + "§cNot available yet, come back soon!", server.run("Alice /tk " + command));
        }
    }

    @Test
    void rankAndLeave() throws Exception {
        Server server = start("{}");
        assertEquals("[Alice] " + PREFIX + "§aAvailable ranks : Vip", server.run("Alice /tk rank"));
        assertEquals("[Alice] " + PREFIX + "§cYou are not in a game!", server.run("Alice /tk leave"));
    }

    @Test
    void teamsListTheirPlayersOrNobody() throws Exception {
        // Entries carry only a team; Alice and Bob both list under Red, and Blue shows Nobody.
        Server server = start("{Alice: {team: Red}, Bob: {team: Red}}");
        assertEquals("[Alice] " + PREFIX + "§cÉquipe Red : §aAlice, Bob\n[Alice] " + PREFIX + "§9Équipe Blue : §aNobody",
                server.run("Alice /tk teams"));
    }

    @Test
    void teamsWithoutTeamsGiveNoTeam() throws Exception {
        Files.createDirectories(new File(dir, "plugins/TeamKingdom002").toPath());
        // Written before the first start, so the plugin reads a config with no teams.
        Files.writeString(new File(dir, "plugins/TeamKingdom002/config.yml").toPath(), "TeamsConfig: {}\nGameDatas: {Players: {}}\n");
        Server server = Server.start(dir, null, getClass().getClassLoader());
        server.run("join Alice op");
        assertEquals("[Alice] " + PREFIX + "§cThere is no team.", server.run("Alice /tk teams"));
        Files.writeString(new File(dir, "plugins/TeamKingdom002/config.yml").toPath(), "TeamsConfig: {A: {ColorOfTeam: '&a'}, B: {ColorOfTeam: '&a'},"
                + " C: {ColorOfTeam: '&a'}, D: {ColorOfTeam: '&a'}, E: {ColorOfTeam: '&a'}, F: {ColorOfTeam: '&a'}}\nGameDatas: {Players: {}}\n");
        // reload reads the rewritten file, and the listing then runs through all six teams to F.
        server.run("Alice /tk reload");
        assertTrue(server.run("Alice /tk teams").endsWith("[Alice] " + PREFIX + "§aÉquipe F : §aNobody"));
    }

    @Test
    void reloadRestartsThePluginOnlyForAPlayerWithAccess() throws Exception {
        Server server = start("{Alice: {team: Red}}");
        server.run("join Bob");
        // Bob has no access, so his reload yields a single line and restarts nothing.
        assertEquals(1, server.run("Bob /tk reload").lines().count());
        File config = new File(dir, "plugins/TeamKingdom002/config.yml");
        Files.writeString(config.toPath(), Files.readString(config.toPath()).replace("AvailableRanks: Available ranks", "AvailableRanks: Rangs"));
        // The reload logs only the start line, and the edited rank label is read afterwards.
        assertEquals("[log] Plugin started/démarré ! Visit http://plugin-site.example\n[Alice] " + PREFIX + "§aPlugin reloaded :)",
                server.run("Alice /tk reload"));
        // Alice is alone in Red, so she gets the notice plus her own copy.
        assertEquals(2, server.run("Alice chat hi").lines().count());
        assertEquals("[Alice] " + PREFIX + "§aRangs : Vip", server.run("Alice /tk rank"));
        // The edit is still on disk after the reload.
        assertTrue(Files.readString(config.toPath()).contains("AvailableRanks: Rangs"));
    }

    @Test
    void teamChatReachesTheSendersTeamOrAllWithAtAll() throws Exception {
        Server server = start("{Alice: {team: Red}, Bob: {team: Blue}, Carol: {team: Red}}");
        server.run("join Bob");
        server.run("join Carol");
        server.run("join Dave");
        assertEquals("[Alice] " + PREFIX + "§aMessage sent to : Alice, Carol\n[Alice] §c[Red] Alice§f : hi\n[Carol] §c[Red] Alice§f : hi",
                server.run("Alice chat hi"));
        assertEquals(4, server.run("Bob chat @all go").lines().count());
        // Dave has no team, so his message goes unchanged to all four online players in plain chat
        // form.
        assertEquals("[Alice] <Dave> hello\n[Bob] <Dave> hello\n[Carol] <Dave> hello\n[Dave] <Dave> hello", server.run("Dave chat hello"));
    }
}
