/*
 * Runs the TeamKingdom plugin on the stub server, each test in a fresh folder, by feeding it
 * console lines and comparing the lines printed back. Server.run returns only what that one line
 * printed, so each assertion checks a single action. The start helper writes the bundled config
 * with its Players map replaced, boots the server, then joins three players. Tests that need
 * another config write the whole file themselves before Server.start. GAME gives Red a king with
 * one life and a member with none, and puts on Blue a player with no lives.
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
    /**
     * Gold-coloured tag that precedes most plugin messages checked here; usage lines and chat
     * lines have none.
     */
    static final String PREFIX = "§6[TeamKingdom] ";
    /**
     * Player data for start: a kill costs the king his single life and warps him, while a kill of
     * a player at 0 lives takes that player out.
     */
    static final String GAME = "{Alice: {team: Red, lifes: 1, king: true}, Bob: {team: Blue, lifes: 0, king: false},"
            + " Carol: {team: Red, lifes: 0, king: false}}";

    /**
     * JUnit gives each test a new empty folder, so no config or game data carries over between
     * tests.
     */
    @TempDir
    File dir;

    /** Starts the part with the bundled config, its players replaced; Alice is an op, the others online. */
    Server start(String players) throws Exception {
        // The replace only has an effect if the bundled file contains exactly "Players: {}";
        // otherwise the file is written unchanged.
        String bundled = new String(getClass().getResourceAsStream("/config.yml").readAllBytes(), StandardCharsets.UTF_8);
        File config = new File(dir, "plugins/TeamKingdom006/config.yml");
        config.getParentFile().mkdirs();
        Files.writeString(config.toPath(), bundled.replace("Players: {}", "Players: " + players));
        // A null stream means lines are only collected, not echoed; the test class loader is where
        // the plugin's plugin.yml is looked up.
        Server server = Server.start(dir, null, getClass().getClassLoader());
        // Joins come after start so the enabled plugin sees each join event; only the first player
        // is an op.
        server.run("join Alice op");
        server.run("join Bob");
        server.run("join Carol");
        return server;
    }

    @Test
    void startWritesTheConfigAndLogs() throws Exception {
        Server server = Server.start(dir, null, getClass().getClassLoader());
        // startsWith, because start may print more than the log line.
        assertTrue(server.printed().startsWith("[log] Plugin démarré !"));
        // With no config present, enabling the plugin writes one into its data folder.
        assertTrue(new File(dir, "plugins/TeamKingdom006/config.yml").isFile());
    }

    @Test
    void usageForNoArgumentUnknownOrMissingPermission() throws Exception {
        Server server = start("{}");
        String usage = "§cUtilisation : /teamkingdom help";
        assertEquals("[Alice] " + usage, server.run("Alice /teamkingdom"));
        assertEquals("[Alice] " + usage, server.run("Alice /tk dance"));
        // A non-op without a permission gets the permission notice followed by the usage line.
        assertEquals("[Bob] §6[TeamKingdom]§c Permissions are not implemented yet, try to use tk.* or '*' \n[Bob] " + usage,
                server.run("Bob /tk help"));
        server.run("perm Bob tk.player.help");
        // Once tk.player.help is granted, help answers with eleven lines.
        assertEquals(11, server.run("Bob /tk help").lines().count());
    }

    @Test
    void playBuyAndInfo() throws Exception {
        Server server = start("{}");
        // The subcommand is typed capitalised and expected back capitalised in the reply.
        for (String command : new String[] {"Play", "Buy", "Info"}) {
            assertEquals("[Alice] " + PREFIX + "/!\\ " + command + " /!\\ §cPas encore disponible, reviens bientôt !",
                    server.run("Alice /tk " + command));
        }
    }

    @Test
    void rankShowsTheColouredPrefixes() throws Exception {
        assertEquals("[Alice] " + PREFIX + "§aRangs disponibles : §e[Vip] - §cPas encore disponible, reviens bientôt !",
                start("{}").run("Alice /tk rank"));
    }

    @Test
    void teamsMarkTheKingOrShowNobody() throws Exception {
        // Only Red has players, so Blue prints Personne, and the king's name carries the [Roi]
        // tag.
        Server server = start("{Alice: {team: Red, lifes: 1, king: true}, Carol: {team: Red, lifes: 0, king: false}}");
        assertEquals("[Alice] " + PREFIX + "§cÉquipe Red : §a§6[Roi]§a Alice, Carol\n[Alice] " + PREFIX + "§9Équipe Blue : §aPersonne",
                server.run("Alice /tk teams"));
    }

    @Test
    void teamsWithoutTeamsGiveNoTeam() throws Exception {
        Files.createDirectories(new File(dir, "plugins/TeamKingdom006").toPath());
        // A config with no teams at all, written before start so the bundled one is never used.
        Files.writeString(new File(dir, "plugins/TeamKingdom006/config.yml").toPath(), "TeamsConfig: {}\nGameDatas: {Players: {}}\n");
        Server server = Server.start(dir, null, getClass().getClassLoader());
        server.run("join Alice op");
        assertEquals("[Alice] " + PREFIX + "§cIl n'y a aucune équipe.", server.run("Alice /tk teams"));
        Files.writeString(new File(dir, "plugins/TeamKingdom006/config.yml").toPath(), "TeamsConfig: {A: {ColorOfTeam: '&a'}, B: {ColorOfTeam: '&a'},"
                + " C: {ColorOfTeam: '&a'}, D: {ColorOfTeam: '&a'}, E: {ColorOfTeam: '&a'}, F: {ColorOfTeam: '&a'}}\nGameDatas: {Players: {}}\n");
        // Reload rereads the rewritten file with six teams; its last team, F, ends the list.
        server.run("Alice /tk reload");
        assertTrue(server.run("Alice /tk teams").endsWith("[Alice] " + PREFIX + "§aÉquipe F : §aPersonne"));
    }

    @Test
    void leaveTakesAListedPlayerOut() throws Exception {
        Server server = start(GAME);
        // A listed player leaves with no message; a second leave finds him in no game.
        assertEquals("", server.run("Alice /tk leave"));
        assertEquals("[Alice] " + PREFIX + "§cTu n'es dans aucune partie !", server.run("Alice /tk leave"));
        // Red then lists only the remaining member, with no king tag.
        assertTrue(server.run("Alice /tk teams").contains("Équipe Red : §aCarol"));
    }

    @Test
    void reloadReadsTheFileAndKeepsTheLivesLost() throws Exception {
        Server server = start(GAME);
        // This kill uses up the king's only life.
        server.run("Bob kill Alice");
        File config = new File(dir, "plugins/TeamKingdom006/config.yml");
        // Changing a message in the file shows whether reload rereads it.
        Files.writeString(config.toPath(), Files.readString(config.toPath()).replace("AvailableRanks: Rangs disponibles", "AvailableRanks: Rangs"));
        assertEquals("[log] Plugin démarré ! Please visit http://kingdomserver.example\n[Alice] " + PREFIX + "§aPlugin reloaded :)",
                server.run("Alice /tk reload"));
        // Three lines (confirmation plus the two Red members) show team data survived the reload.
        assertEquals(3, server.run("Alice chat hi").lines().count());
        assertTrue(server.run("Alice /tk rank").contains("§aRangs : "));
        // No warp on the second kill: the life lost before the reload is still lost.
        assertFalse(server.run("Bob kill Alice").contains("warp"));
    }

    @Test
    void teamChatReachesTheSendersTeamOrAllWithAtAll() throws Exception {
        Server server = start(GAME);
        // Dave is online but absent from the config, so he is in no team.
        server.run("join Dave");
        assertEquals("[Alice] " + PREFIX + "§aMessage envoyé à : Alice, Carol\n[Alice] §c[Rouge] Alice§f : hi\n[Carol] §c[Rouge] Alice§f : hi",
                server.run("Alice chat hi"));
        // With @all the message reaches everyone, and chat from a player in no team also gives
        // four lines.
        assertEquals(4, server.run("Bob chat @all go").lines().count());
        assertEquals(4, server.run("Dave chat hello").lines().count());
    }

    @Test
    void aKillTakesALifeThenThePlayerOut() throws Exception {
        Server server = start(GAME);
        // A death with no killer prints nothing.
        assertEquals("", server.run("die Carol"));
        assertEquals(3, server.run("Bob kill Carol").lines().count());
        // A killed player with no lives is removed, leaving only the king on Red.
        assertTrue(server.run("Alice /tk teams").contains("Équipe Red : §a§6[Roi]§a Alice\n"));
        String death = server.run("Bob kill Alice");
        // The king, who still had a life, is warped by a console command before the kill message.
        assertTrue(death.startsWith("[console] warp red Alice\n[Alice] " + PREFIX + "§aBob a exterminé Alice\n"), death);
        assertTrue(server.run("Alice /tk teams").contains("Équipe Red : §a§6[Roi]§a Alice\n"));
    }

    @Test
    void theKingOutTakesHisTeamOut() throws Exception {
        // Adds a never-joined Blue player who has a life.
        Server server = start(GAME.replace("}}", "}, Zed: {team: Blue, lifes: 1, king: false}}"));
        server.run("Bob kill Alice");
        // The king's second death gives no warp, and Red then shows nobody, not even its other
        // member.
        assertFalse(server.run("Bob kill Alice").contains("warp"));
        assertTrue(server.run("Alice /tk teams").contains("Équipe Red : §aPersonne"));
    }
}
