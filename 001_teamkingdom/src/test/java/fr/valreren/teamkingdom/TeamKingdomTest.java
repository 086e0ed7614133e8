/*
 * Runs the plugin on a scripted server in a temporary folder and checks the exact text it prints.
 * start copies the bundled config, splices a players map into its players entry, boots the server
 * and logs in three players. run then returns each message sent, one per line and tagged with its
 * recipient, or an empty string when nothing was sent. Some tests read the config file back to see
 * what was saved.
 */
package fr.valreren.teamkingdom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TeamKingdomTest {
    static final String PREFIX = "§6[TeamKingdom] ";
    static final String ERROR = "§cNot available yet, come back soon!";
    /**
     * Alice on Red is king with one life, while Bob on Blue and Carol on Red have none. The only
     * "}}" in the string closes it, which lets one test append a player.
     */
    static final String GAME = "{Alice: {team: Red, lifes: 1, king: true}, Bob: {team: Blue, lifes: 0, king: false},"
            + " Carol: {team: Red, lifes: 0, king: false}}";

    @TempDir
    File dir;

    File config() {
        return new File(dir, "plugins/TeamKingdom001/config.yml");
    }

    /** Starts the part with the bundled config, its players replaced; Alice is an op, Bob and Carol online. */
    Server start(String players) throws Exception {
        // The replace needs the bundled file to hold the literal text Players: {}. Without it, the
        // players argument is silently dropped.
        String bundled = new String(getClass().getResourceAsStream("/config.yml").readAllBytes(), StandardCharsets.UTF_8);
        config().getParentFile().mkdirs();
        Files.writeString(config().toPath(), bundled.replace("Players: {}", "Players: " + players));
        Server server = Server.start(dir, null, getClass().getClassLoader());
        // Alice is an op and passes every permission check, while Bob and Carol join without op.
        server.run("join Alice op");
        server.run("join Bob");
        server.run("join Carol");
        return server;
    }

    String teams(Server server) {
        return server.run("Alice /tk teams");
    }

    @Test
    void startRegistersAndStopSavesTheConfig() throws Exception {
        Server server = start(GAME);
        assertTrue(server.printed().startsWith("[log] Plugin démarré √"));
        // Alice and Carol share Red, so the team message gives three lines: a notice to Alice and
        // one copy for each of them.
        assertEquals(3, server.run("Alice chat hi").lines().count());
        // With the file deleted first, it can exist afterwards only if stopping the plugin writes
        // it again.
        Files.delete(config().toPath());
        server.stop();
        assertTrue(server.printed().endsWith("[log] Config saved √ Please visit http://blockplay.example"));
        assertTrue(Files.readString(config().toPath()).contains("Carol:"));
    }

    @Test
    void noArgumentGivesTheUsage() throws Exception {
        assertEquals("[Alice] §cUsage : /tk help", start("{}").run("Alice /tk"));
    }

    @Test
    void subcommandsAskTheirPermission() throws Exception {
        Server server = start("{}");
        String denied = "[Bob] §6[TeamKingdom]§c You don't have the permission.";
        assertEquals(denied, server.run("Bob /tk help"));
        // Permissions are checked per subcommand: the help node opens the ten-line page, but /tk
        // rank stays refused.
        server.run("perm Bob tk.player.help");
        assertEquals(10, server.run("Bob /tk help").lines().count());
        assertEquals(denied, server.run("Bob /tk rank"));
        assertEquals("[Alice] §6[TeamKingdom]§cDelete your config then reload. Or delete the .jar !", server.run("Alice /tk dance"));
    }

    @Test
    void theWandAnswersALeftClickWithTheBlocksX() throws Exception {
        Server server = start("{}");
        server.run("Alice hold 369");
        assertEquals("", server.run("Alice /tk wand"));
        // /tk wand writes the id of the held item into the config at once.
        assertTrue(Files.readString(config().toPath()).contains("Wand: 369"));
        // A left click while holding that item reports the block's X coordinate, here -7, and
        // cancels the event. A right click, or the same click with another item, gets no reply.
        assertEquals("[Alice] §6 TkTest §a Bloc : -7\n[cancelled] PlayerInteractEvent", server.run("Alice click left -7 64 3"));
        assertEquals("", server.run("Alice click right -7 64 3"));
        server.run("Alice hold 1");
        assertEquals("", server.run("Alice click left -7 64 3"));
    }

    @Test
    void playShowsTheInventory() throws Exception {
        Server server = start("{}");
        server.run("Alice hold 267");
        assertEquals("[Alice] " + PREFIX + ERROR + "§a Inventory :  ItemStack{IRON_SWORD x 1}", server.run("Alice /tk play"));
    }

    @Test
    void rankBuyAndInfo() throws Exception {
        Server server = start("{}");
        assertEquals("[Alice] " + PREFIX + "§aAvailable ranks : §e[Vip] - " + ERROR, server.run("Alice /tk rank"));
        assertEquals("[Alice] " + PREFIX + "/!\\ Buy /!\\ " + ERROR, server.run("Alice /tk buy"));
        assertEquals("[Alice] " + PREFIX + "/!\\ Info /!\\ " + ERROR, server.run("Alice /tk info"));
    }

    @Test
    void reloadReadsTheFileAndKeepsTheLivesLost() throws Exception {
        Server server = start(GAME);
        server.run("Bob kill Alice");
        // The file is edited on disk behind the running plugin. reload saves and then starts
        // again, yet the edited label is still read.
        Files.writeString(config().toPath(), Files.readString(config().toPath()).replace("AvailableRanks: Available ranks", "AvailableRanks: Rangs"));
        assertEquals("[log] Config saved √ Please visit http://blockplay.example\n[log] Plugin démarré √ Please visit http://blockplay.example\n[Alice] "
                + PREFIX + "§aPlugin reloaded :)", server.run("Alice /tk reload"));
        assertTrue(server.run("Alice /tk rank").contains("§aRangs : "));
        // Alice's one life was spent before the reload, so this kill brings no warp: the lost life
        // survived the restart.
        assertFalse(server.run("Bob kill Alice").contains("warp"));
    }

    @Test
    void teamsMarkTheKingOrShowNobody() throws Exception {
        Server server = start("{Alice: {team: Red, lifes: 1, king: true}, Carol: {team: Red, lifes: 0, king: false}}");
        assertEquals("[Alice] " + PREFIX + "§cÉquipe Red : §a§6[King]§a Alice, Carol\n[Alice] " + PREFIX + "§9Équipe Blue : §aNobody",
                teams(server));
        Files.writeString(config().toPath(), "TeamsConfig: {}\nGameDatas: {Players: {}}\n");
        server = Server.start(dir, null, getClass().getClassLoader());
        server.run("join Alice op");
        assertEquals("[Alice] " + PREFIX + "§cThere is no team.", teams(server));
        // With six teams configured the listing reaches F, so it is not limited to two teams.
        Files.writeString(config().toPath(), "TeamsConfig: {A: {ColorOfTeam: '&a'}, B: {ColorOfTeam: '&a'}, C: {ColorOfTeam: '&a'},"
                + " D: {ColorOfTeam: '&a'}, E: {ColorOfTeam: '&a'}, F: {ColorOfTeam: '&a'}}\nGameDatas: {Players: {}}\n");
        server = Server.start(dir, null, getClass().getClassLoader());
        server.run("join Alice op");
        assertTrue(teams(server).endsWith("[Alice] " + PREFIX + "§aÉquipe F : §aNobody"));
    }

    @Test
    void leaveTakesAListedPlayerOut() throws Exception {
        Server server = start(GAME);
        assertEquals("", server.run("Alice /tk leave"));
        assertEquals("[Alice] " + PREFIX + "§cYou are not in a game!", server.run("Alice /tk leave"));
        // Carol stays alone in Red.
        assertTrue(teams(server).contains("Équipe Red : §aCarol\n"));
    }

    @Test
    void kickTakesAnOnlinePlayerInTheGameOut() throws Exception {
        Server server = start(GAME);
        String usage = "[Alice] " + PREFIX + "§cUsage : /tk kick <InGamePlayer>";
        // A successful kick messages Carol and still sends the usage line to the sender. A second
        // kick, or an offline name, gets only the usage line.
        assertEquals("[Carol] " + PREFIX + "§cYou have been kicked from the game.\n" + usage, server.run("Alice /tk kick Carol"));
        assertEquals(usage, server.run("Alice /tk kick Carol"));
        assertEquals(usage, server.run("Alice /tk kick Zed"));
    }

    @Test
    void banAddsTheNameOnce() throws Exception {
        Server server = start("{}");
        server.run("Alice /tk ban Zed");
        server.run("Alice /tk ban Zed");
        // Banning the same name twice leaves one entry, written just before GameDatas.
        assertTrue(Files.readString(config().toPath()).contains("BannedPlayers:\n- Zed\nGameDatas"));
        assertEquals("[Bob] §6[TeamKingdom]§c You don't have the permission.", server.run("Bob /tk ban Zed"));
    }

    @Test
    void teamsPlayerTeamMovesAnOnlinePlayerInTheGame() throws Exception {
        Server server = start(GAME);
        // Lowercase bob still finds Bob, so the name match ignores case.
        assertEquals("[Alice] " + PREFIX + "§aPlayer team changed !", server.run("Alice /tk teams bob Red"));
        assertTrue(teams(server).contains("Alice, Bob, Carol"));
        server.run("join Dave");
        // Dave is online but not in the game data, and Zed is offline; neither command gets a
        // reply.
        assertEquals("", server.run("Alice /tk teams Dave Red"));
        assertEquals("", server.run("Alice /tk teams Zed Red"));
    }

    @Test
    void teamChatReachesTheSendersTeamOrAllWithAtAll() throws Exception {
        Server server = start(GAME);
        server.run("join Dave");
        assertEquals("[Alice] " + PREFIX + "§aMessage sent to : Alice, Carol\n[Alice] §c[Red] Alice§f : hi\n[Carol] §c[Red] Alice§f : hi",
                server.run("Alice chat hi"));
        // A message starting with @all reaches all four online players, and so does the chat of
        // Dave, who has no team.
        assertEquals(4, server.run("Bob chat @all go").lines().count());
        assertEquals(4, server.run("Dave chat hello").lines().count());
    }

    @Test
    void aKillTakesALifeThenThePlayerOut() throws Exception {
        Server server = start(GAME);
        // A death with no killer prints nothing.
        assertEquals("", server.run("die Carol"));
        // Carol has no lives left, so this kill takes her out of Red.
        assertEquals(3, server.run("Bob kill Carol").lines().count());
        assertTrue(teams(server).contains("Équipe Red : §a§6[King]§a Alice\n"));
        String death = server.run("Bob kill Alice");
        // Alice still had one life, so she is warped to her team's spawn and stays listed.
        assertTrue(death.startsWith("[console] warp red Alice\n[Alice] " + PREFIX + "§aBob a exterminé Alice\n"), death);
        assertTrue(teams(server).contains("Équipe Red : §a§6[King]§a Alice\n"));
    }

    @Test
    void theKingOutTakesHisTeamOut() throws Exception {
        Server server = start(GAME.replace("}}", "}, Zed: {team: Blue, lifes: 1, king: false}}"));
        server.run("Bob kill Alice");
        // Alice, the king, lost her last life on the first kill. The second kill brings no warp,
        // and Red lists Nobody afterwards.
        assertFalse(server.run("Bob kill Alice").contains("warp"));
        assertTrue(teams(server).contains("Équipe Red : §aNobody"));
    }
}
