/*
 * Exercises the plugin's config checks, commands, hearts, kills and game end on a scripted server
 * in a temporary folder. Config changes go through restartWith, which stops the server so the
 * plugin saves its state, edits the saved file, then starts a fresh server. start logs in three
 * ops and has each named player run /tk play. The game data in the file carries players across
 * restarts, and saved reads the file anew on each call.
 */
package fr.valreren.teamkingdom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TeamKingdomTest {
    static final String PREFIX = "§6[TeamKingdom] ";

    @TempDir
    File dir;

    File config() {
        return new File(dir, "plugins/TeamKingdom005/config.yml");
    }

    YamlConfiguration saved() {
        return YamlConfiguration.loadConfiguration(config());
    }

    /** Starts the part; the ops Alice, Bob and Carol are online, and those named play in that order. */
    Server start(String... players) throws Exception {
        Server server = Server.start(dir, null, getClass().getClassLoader());
        for (String name : new String[] {"Alice", "Bob", "Carol"}) {
            server.run("join " + name + " op");
        }
        for (String name : players) {
            server.run(name + " /tk play");
        }
        return server;
    }

    /** Stops the server, sets a value in the saved config and starts again. */
    Server restartWith(Server server, String path, Object value) throws Exception {
        server.stop();
        YamlConfiguration saved = saved();
        saved.set(path, value);
        saved.save(config());
        return start();
    }

    String teams(Server server) {
        return server.run("Alice /tk teams");
    }

    @Test
    void startChecksTheConfigAndStopSavesIt() throws Exception {
        Server server = start("Alice");
        assertTrue(server.printed().startsWith("[log] Plugin started √"));
        Files.delete(config().toPath());
        server.stop();
        assertTrue(server.printed().endsWith("[log] Config saved √ Please visit http://kingdomsite.example"));
        assertTrue(saved().contains("GameDatas.Players.Alice"));
    }

    @Test
    void aConfigWithoutARequiredSectionDisablesThePlugin() throws Exception {
        // Without SpecialRanks, the start logs a config error and saves. /tk help then yields only
        // the line [console] tk help instead of the help page.
        Server server = restartWith(start(), "SpecialRanks", null);
        assertTrue(server.printed().contains("[log] Error of config on TeamsConfig/GameDatas/SpecialRanks\n[log] Config saved √"));
        assertEquals("[console] tk help", server.run("Alice /tk help"));
    }

    @Test
    void aTeamsMissingGameDataIsRebuiltOrDisablesThePlugin() throws Exception {
        // Blue's hearts are missing from GameDatas, so the team's game data is rebuilt with its
        // hearts reset to true.
        Server server = restartWith(start(), "GameDatas.Teams.Blue.Hearts", null);
        assertTrue(server.printed().contains("[log] Team Blue has been created !\n[log] Plugin started √"));
        assertEquals("true", saved().getString("GameDatas.Teams.Blue.Hearts.two"));
        // The whole Red entry is removed and rebuilt too, with a total of 0.
        server = restartWith(server, "GameDatas.Teams.Red", null);
        assertTrue(server.printed().contains("[log] Team Red has been created !\n[log] Plugin started √"));
        assertEquals("0", saved().getString("GameDatas.Teams.Red.TotalPlayers"));
        // Hearts missing from TeamsConfig cannot be rebuilt: the config is reported corrupted, and
        // /tk help no longer reaches the plugin.
        server = restartWith(server, "TeamsConfig.Blue.Hearts", null);
        assertTrue(server.printed().contains("[log] Config corrupted.\n[log] Error after correction on teams in TeamsConfig/GameDatas\n"));
        assertEquals("[console] tk help", server.run("Alice /tk help"));
    }

    @Test
    void usageAndHelp() throws Exception {
        Server server = start();
        assertEquals("[Alice] §cUsage : /tk help", server.run("Alice /tk"));
        assertEquals(9, server.run("Alice /tk help").lines().count());
    }

    @Test
    void flagPlacesFencesAndWoolBesideThePlayer() throws Exception {
        Server server = start();
        server.run("Alice tp world 10 64 10");
        server.run("Alice /tk flag");
        // Each pair is a height offset from 64 and a Z offset from 10, all at X 12, two blocks
        // from where Alice stands. Every such spot must hold block id 113.
        for (String fence : new String[] {"0 0", "1 0", "2 0", "2 1", "2 -1", "3 1", "3 -1", "4 1", "4 -1", "5 1", "5 -1", "5 0"}) {
            String[] at = fence.split(" ");
            assertTrue(server.run("show world 12 " + (64 + Integer.parseInt(at[0])) + " " + (10 + Integer.parseInt(at[1]))).endsWith(" id 113"), fence);
        }
        // Blocks with id 35 sit at heights 67 and 68.
        assertTrue(server.run("show world 12 67 10").endsWith(" id 35"));
        assertTrue(server.run("show world 12 68 10").endsWith(" id 35"));
    }

    @Test
    void playJoinsTheTeamWithTheFewestPlayers() throws Exception {
        Server server = start("Alice");
        // Bob joins Blue, which is empty. He gets a note on inventory saving, a warp and an item
        // given by the console, and the join is broadcast to both players.
        assertEquals("[Bob] " + PREFIX + "§cInventory saving is not available yet\n[console] warp blue Bob\n[console] give Bob 267 1\n[Alice] "
                + PREFIX.trim() + "§9 Bob a rejoint l'équipe !\n[Bob] " + PREFIX.trim() + "§9 Bob a rejoint l'équipe !", server.run("Bob /tk play"));
        assertTrue(server.run("show Bob").endsWith("sidebar §6Team Kingdom {§aReward:=100, §aDays:=1, §aLifes:=3}"));
        server.run("Carol /tk play");
        // After Alice and Carol join, the saved total is written as the text 2.
        assertEquals("2", saved().getString("GameDatas.Teams.Red.TotalPlayers"));
        // Playing again shows the inventory note, then the refusal.
        assertEquals("[Carol] " + PREFIX + "§cInventory saving is not available yet\n[Carol] " + PREFIX + "§cYou are already playing!",
                server.run("Carol /tk play"));
        // Two restarts, one per team, leave both totals at 10, which counts as full.
        server = restartWith(restartWith(server, "GameDatas.Teams.Red.TotalPlayers", "10"), "GameDatas.Teams.Blue.TotalPlayers", "10");
        server.run("join Dave op");
        assertTrue(server.run("Dave /tk play").endsWith("§cAll the teams are full!"));
        // A refused join adds no entry named none to the team data.
        assertTrue(saved().contains("GameDatas.Teams.Red.Hearts") && !saved().contains("GameDatas.Teams.none"));
    }

    @Test
    void rankAndReload() throws Exception {
        Server server = start();
        assertEquals("[Alice] " + PREFIX + "§aAvailable ranks : §e[Vip] - §cNot available yet, come back soon!", server.run("Alice /tk rank"));
        // The file is edited without a restart; /tk reload saves, starts again and reads the edit.
        Files.writeString(config().toPath(), Files.readString(config().toPath()).replace("AvailableRanks: Available ranks", "AvailableRanks: Rangs"));
        assertEquals("[log] Config saved √ Please visit http://kingdomsite.example\n[log] Plugin started √ Please visit http://kingdomsite.example\n"
                + "[Alice] " + PREFIX + "§aPlugin reloaded :)", server.run("Alice /tk reload"));
        assertTrue(server.run("Alice /tk rank").contains("§aRangs : "));
    }

    @Test
    void teamsMarkTheKingOrShowNobody() throws Exception {
        Server server = restartWith(start("Alice"), "GameDatas.Players.Alice.King", "true");
        // The king tag sits before Alice's name.
        assertEquals("[Alice] " + PREFIX + "§cÉquipe Red : §a§6[King]§a Alice\n[Alice] " + PREFIX + "§9Équipe Blue : §aNobody", teams(server));
        java.util.Map<String, Object> many = new java.util.LinkedHashMap<>();
        // A LinkedHashMap keeps P1 to P16 in insertion order, so P16 comes last in Red's list.
        for (int n = 1; n <= 16; n++) {
            many.put("P" + n, java.util.Map.of("Team", "Red", "King", "false"));
        }
        server = restartWith(server, "GameDatas.Players", many);
        // The line ends after P15 and P16.
        assertTrue(teams(server).contains("P15, P16\n"));
        server = restartWith(server, "TeamsConfig", java.util.Map.of());
        assertEquals("[Alice] " + PREFIX + "§cThere is no team.", teams(server));
    }

    @Test
    void leaveAndKickTakeAPlayerOut() throws Exception {
        Server server = start("Alice", "Bob", "Carol");
        // Leaving warps Carol to the lobby and tells the two players still in the game.
        assertEquals("[console] warp lobby Carol\n[Alice] " + PREFIX + "§aCarol loses the game...\n[Bob] " + PREFIX + "§aCarol loses the game...",
                server.run("Carol /tk leave"));
        assertEquals("[Carol] " + PREFIX + "§cYou are not in a game!", server.run("Carol /tk leave"));
        assertEquals("[Alice] " + PREFIX + "§cUsage : /tk kick <InGamePlayer>", server.run("Alice /tk kick Carol"));
        // Carol, an op who is out of the game, can still kick Alice.
        assertTrue(server.run("Carol /tk kick Alice").startsWith("[Alice] " + PREFIX + "§cYou have been kicked from the game.\n"));
        assertEquals("[Alice] " + PREFIX + "§cYou are not in a game!", server.run("Alice /tk leave"));
    }

    @Test
    void anUnknownSubcommand() throws Exception {
        Server server = start();
        server.run("join Dave");
        String out = server.run("Alice /tk dance");
        // An unknown subcommand gets a line in each of several languages, then the usage.
        assertTrue(out.contains("[EN] I don't") && out.contains("[FR] Je") && out.contains("[ES] No") && out.endsWith("§cUsage : /tk help"), out);
        assertEquals("[Dave] " + PREFIX.trim() + "§c You don't have the permission.", server.run("Dave /tk dance"));
    }

    @Test
    void buyAndBan() throws Exception {
        Server server = start();
        assertEquals("[Alice] " + PREFIX + "/!\\ Buy /!\\ §cNot available yet, come back soon!", server.run("Alice /tk buy Vip"));
        server.run("Alice /tk ban Zed");
        server.run("Alice /tk ban Zed");
        assertEquals("[Zed]", saved().getStringList("BannedPlayers").toString());
        server.run("join Zed op");
        // Banned Zed is refused even as an op, and Red gains no player.
        assertTrue(server.run("Zed /tk play").endsWith("§c You don't have the permission."));
        assertTrue(teams(server).contains("Équipe Red : §aNobody\n"));
    }

    @Test
    void theWandPlacesAHeartWhereItClicks() throws Exception {
        Server server = start();
        server.run("Alice hold 369");
        assertEquals("[Alice] " + PREFIX + "§aWand of heart n°two for team 'Blue' is : 369", server.run("Alice /tk wand Blue two"));
        // A left click with the stored item sets that heart to the clicked block and cancels the
        // event.
        assertEquals("[Alice] " + PREFIX.trim() + "§a Heart : two - for the team : Blue - is set with the block : x:4 y:70 z:-3\n"
                + "[cancelled] PlayerInteractEvent", server.run("Alice click left 4 70 -3"));
        // Saved as X, Y and Z joined by $.
        assertEquals("4$70$-3", saved().getString("TeamsConfig.Blue.Hearts.two"));
        server.run("Alice hold 345");
        // Holding another item at the same block gives a different reply.
        assertEquals("[Alice] " + PREFIX.trim() + "§a Compas", server.run("Alice click left 4 70 -3"));
    }

    @Test
    void teamChangeAndSigns() throws Exception {
        Server server = start("Alice", "Bob");
        assertEquals("[Alice] " + PREFIX + "§aPlayer team changed !", server.run("Alice /tk teams bob Red"));
        // Zed is not online, so there is no reply.
        assertEquals("", server.run("Alice /tk teams Zed Blue"));
        assertTrue(teams(server).contains("Équipe Red : §aAlice, Bob\n"));
        assertEquals("[Alice] §6[TeamKingdom] §aSign Created!", server.run("Alice sign 0 64 1 TEAMKINGDOM|join"));
        // A join sign typed in capitals is still recognised, and its last two lines carry counts.
        assertTrue(server.run("show world 0 64 1").endsWith("lines [§1[TeamKingdom], §5Join a team, §o2 teams, §o4 players]"));
        server.run("Alice sign 0 64 2 teamkingdom|leave");
        assertTrue(server.run("show world 0 64 2").endsWith("lines [§1[TeamKingdom], §4Leave now, , ]"));
    }

    @Test
    void quittingTakesTheEntryOut() throws Exception {
        Server server = start("Alice", "Bob", "Carol");
        // Carol's quit is told to the two remaining players and logged. After a reload she is gone
        // from the list.
        assertEquals("[Alice] " + PREFIX + "§aCarol quited the game...\n[Bob] " + PREFIX + "§aCarol quited the game...\n[log] Carol loses the game.",
                server.run("quit Carol"));
        server.run("Alice /tk reload");
        assertFalse(teams(server).contains("Carol"));
    }

    @Test
    void breakingTheEnemyHeartsMakesThatTeamLose() throws Exception {
        Server server = start("Alice", "Bob");
        // The refusal comes with no block placed first, so the check goes by position.
        assertEquals("[Alice] " + PREFIX + "§cYou can't break your own team's heart!\n[cancelled] BlockBreakEvent", server.run("Alice break 10 64 10"));
        assertEquals("", server.run("Alice break -106 4 -10"));
        // Breaking Blue's heart tells Alice, warns Bob on Blue, and announces the break to both
        // players.
        assertEquals("[Alice] " + PREFIX + "§aL'équipe Blue perd un coeur.\n[Bob] " + PREFIX.trim() + "§9 Your team has lost a heart, broken by Alice!\n"
                + "[Alice] " + PREFIX.trim() + "§9 Alice has broken an enemy heart!\n[Bob] " + PREFIX.trim() + "§9 Alice has broken an enemy heart!",
                server.run("Alice break -10 64 -10"));
        assertEquals("false", saved().getString("GameDatas.Teams.Blue.Hearts.one"));
        // Breaking the second Blue heart ends the game with Red winning.
        assertTrue(server.run("Alice break -10 64 -12").contains("[log] Blue has lost.\n[log] Game finished, Red has won."));
    }

    @Test
    void aKillTakesALifeThenThePlayerOut() throws Exception {
        Server server = start("Alice", "Bob", "Carol");
        // The first kill already says exterminé, although Alice keeps two of her three lives.
        assertEquals("[console] warp red Alice\n[Alice] " + PREFIX + "§aBob a exterminé Alice\n[Bob] " + PREFIX + "§aBob a exterminé Alice\n[Carol] "
                + PREFIX + "§aBob a exterminé Alice", server.run("Bob kill Alice"));
        assertEquals("2", saved().getString("GameDatas.Players.Alice.Lifes"));
        server.run("Bob kill Alice");
        server.run("Bob kill Alice");
        // The fourth kill sends Alice to the lobby and out of the game.
        assertTrue(server.run("Bob kill Alice").startsWith("[console] warp lobby Alice\n[Bob] " + PREFIX + "§aAlice loses the game...\n"));
        assertEquals("[Alice] " + PREFIX + "§cYou are not in a game!", server.run("Alice /tk leave"));
        // A death with no killer prints nothing.
        assertEquals("", server.run("die Bob"));
    }

    @Test
    void theKingOutMakesHisTeamLose() throws Exception {
        Server server = start("Alice", "Bob", "Carol");
        server = restartWith(server, "GameDatas.Players.Alice.King", "true");
        server = restartWith(server, "GameDatas.Players.Alice.Lifes", "0");
        // Three restarts make Alice king with no lives and add Zed to Red with three lives. Red
        // still loses when the king falls.
        server = restartWith(server, "GameDatas.Players.Zed", java.util.Map.of("Team", "Red", "Lifes", "3", "King", "false"));
        String out = server.run("Bob kill Alice");
        assertTrue(out.contains("[log] Red has lost.\n[log] Game finished, Blue has won.\n"), out);
        // Red's loss is logged again after the game ends.
        assertTrue(out.endsWith("[console] say The game is over!\n[log] Red has lost."), out);
        assertTrue(teams(server).contains("Équipe Red : §aNobody\n"));
    }

    @Test
    void theLastTeamWinsOnceAndTheGameCanStartAgain() throws Exception {
        Server server = start("Alice", "Bob");
        String end = server.run("Bob /tk leave");
        // Alice, alone on Red, is told of the win, given 100, charged 10 and sent to the lobby
        // before the end is announced.
        assertTrue(end.endsWith("[log] Blue has lost.\n[log] Game finished, Red has won.\n[Alice] " + PREFIX.trim()
                + "§9 The team Red has won!\n[console] eco give Alice 100\n[console] eco take Alice 10\n[console] warp lobby Alice\n"
                + "[console] say The game is over!"), end);
        assertEquals("[Alice] " + PREFIX + "§cÉquipe Red : §aNobody\n[Alice] " + PREFIX + "§9Équipe Blue : §aNobody", teams(server));
        // After the reset, Bob can play again and goes to Red.
        assertTrue(server.run("Bob /tk play").contains("[console] warp red Bob"));
    }

    @Test
    void aWinNeedsTheMinimumOfPlayers() throws Exception {
        Server server = restartWith(start("Alice", "Bob"), "MinPlayersInTeamToWining", "2");
        // With a minimum of 2, Red's single player is not enough: Blue loses, but no winner is
        // declared.
        assertTrue(server.run("Bob /tk leave").endsWith("[log] Blue has lost."));
    }

    @Test
    void teamChatReachesTheSendersTeamOrAllWithAtAll() throws Exception {
        Server server = start("Alice", "Bob", "Carol");
        server.run("join Dave");
        assertEquals("[Alice] " + PREFIX + "§aMessage sent to : Alice, Carol\n[Alice] §c[Red] Alice§f : hi\n[Carol] §c[Red] Alice§f : hi",
                server.run("Alice chat hi"));
        // A message starting with @all reaches all four online players.
        assertEquals(4, server.run("Bob chat @all go").lines().count());
    }
}
