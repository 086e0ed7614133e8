/*
 * Exercises a full round of the plugin: joining teams, signs, hearts, kills, leaving, quitting and
 * the win that resets the game. start logs three ops in and has each named player run /tk play,
 * then teleports them into the teamkingdom world. edit changes the saved config and makes Alice
 * reload, so every later command sees the new value; this needs Alice online as an op. Several
 * tests read the config back to check what the plugin saved.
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
        return new File(dir, "plugins/TeamKingdom004/config.yml");
    }

    /** Starts the part; the ops Alice, Bob and Carol are online, and those named play in that order. */
    Server start(String... players) throws Exception {
        Server server = Server.start(dir, null, getClass().getClassLoader());
        for (String name : new String[] {"Alice", "Bob", "Carol"}) {
            server.run("join " + name + " op");
        }
        for (String name : players) {
            server.run(name + " /tk play");
            server.run(name + " tp teamkingdom 0 64 0");
        }
        return server;
    }

    String teams(Server server) {
        return server.run("Alice /tk teams");
    }

    /** Sets a value in the saved config, then /tk reload reads it. */
    void edit(Server server, String path, Object value) throws Exception {
        // The file is loaded from disk each time, so it holds what the plugin last saved.
        YamlConfiguration saved = YamlConfiguration.loadConfiguration(config());
        saved.set(path, value);
        saved.save(config());
        server.run("Alice /tk reload");
    }

    @Test
    void startWritesTheConfigAndStopSavesIt() throws Exception {
        Server server = start("Alice");
        // Two start lines are logged, in this order.
        assertTrue(server.printed().startsWith("[log] Plugin démarré √\n[log] Plugin started √"));
        Files.delete(config().toPath());
        server.stop();
        assertTrue(server.printed().endsWith("[log] Config saved √ Please visit http://kingdomgame.example"));
        assertTrue(Files.readString(config().toPath()).contains("Alice:"));
    }

    @Test
    void usageAndHelp() throws Exception {
        Server server = start();
        assertEquals("[Alice] §cUtilisation : /tk help", server.run("Alice /tk"));
        assertEquals(9, server.run("Alice /tk help").lines().count());
    }

    @Test
    void theWandTakesTheTeamTheHeartAndTheItemInHand() throws Exception {
        Server server = start();
        assertTrue(server.run("Alice /tk wand").contains("Enter a number please !"));
        server.run("Alice hold 35");
        // The reply names the team and heart given as arguments, followed by the held item's id.
        assertEquals("[Alice] " + PREFIX + "§aWand of heart n°two for team 'Blue' is : 35", server.run("Alice /tk wand Blue two"));
        // Stored as one string: team, heart and id joined by $.
        assertEquals("Blue$two$35", YamlConfiguration.loadConfiguration(config()).getString("HeartWand"));
    }

    @Test
    void playJoinsTheTeamWithTheFewestPlayers() throws Exception {
        Server server = start("Alice");
        String join = server.run("Bob /tk play");
        // Alice is already in Red, so Bob goes to Blue: the console warps him, sets his game mode,
        // and the join is broadcast.
        assertTrue(join.contains("[console] warp blue Bob\n[console] gm s Bob\n[Alice] " + PREFIX + "§aBob a rejoint l'équipe §9Blue §a!\n"), join);
        assertTrue(server.run("show Bob").contains("inventory [ItemStack{IRON_SWORD x 1}, ItemStack{LEATHER_CHESTPLATE x 1},"
                + " ItemStack{COOKED_BEEF x 1}], armour [null, null, null, null], sidebar §6[FallenKingdom] {§aReward:=100, §aDays:=1, §aLifes:=3}"));
        server.run("Carol /tk play");
        // With Red and Blue at one player each, Carol goes to Red, so a tie picks Red. The number
        // in brackets is the team's count.
        assertTrue(teams(server).contains("Équipe Red (2) : §aAlice, Carol\n"));
        // A joining player is saved with three lives.
        assertEquals(3, YamlConfiguration.loadConfiguration(config()).getInt("GameDatas.Players.Bob.Lifes"));
        assertTrue(server.run("Bob /tk play").endsWith("§cTu es déjà dans une partie !"));
        server.run("join Dave op");
        // Each edit reloads the config. With both totals at 20 the teams count as full, and Dave
        // is refused.
        edit(server, "GameDatas.Teams.Red.TotalPlayers", 20);
        edit(server, "GameDatas.Teams.Blue.TotalPlayers", 20);
        assertTrue(server.run("Dave /tk play").endsWith("§c Toutes les équipes sont pleines !"));
        assertFalse(teams(server).contains("Dave"));
    }

    @Test
    void signsJoinInTheLobbyAndLeaveInTheGame() throws Exception {
        Server server = start("Alice");
        server.run("join Dave");
        // Dave is not an op, so his sign text is left as typed and no confirmation is sent.
        server.run("Dave sign 0 64 3 teamkingdom|join");
        assertTrue(server.run("show world 0 64 3").endsWith("lines [teamkingdom, join, , ]"));
        assertEquals("[Alice] §6[TeamKingdom] §aSign Created!", server.run("Alice sign 0 64 1 teamkingdom|leave"));
        // Alice is in the game, so the leave sign sends her to the lobby.
        assertEquals("[Alice] §a Téléporté au lobby !", server.run("Alice click right 0 64 1"));
        server.run("Dave tp teamkingdom 0 64 0");
        // Dave is not in the game, so the same sign does nothing for him.
        assertEquals("", server.run("Dave click right 0 64 1"));
        server.run("Carol tp Valreren2 0 64 0");
        server.run("Carol sign 0 64 2 TeamKingdom|Join");
        // A join sign typed with capitals in another world is still rewritten with formatted
        // lines.
        assertTrue(server.run("show Valreren2 0 64 2").endsWith("lines [§1[TeamKingdom], §aJoindre, , §7§o4 joueurs]"));
        // Alice has left, so Red is empty and Carol is sent there.
        assertTrue(server.run("Carol click right 0 64 2").contains("[console] warp red Carol"));
        assertTrue(teams(server).contains("Red (1) : §aCarol\n"));
    }

    @Test
    void rankAndReloadReadTheConfigFromDisk() throws Exception {
        Server server = start();
        String rank = "[Alice] " + PREFIX + "§aRangs disponibles : §e[Vip] - §c";
        assertEquals(rank + "Pas encore disponible, reviens bientôt !", server.run("Alice /tk rank"));
        // After the edit and reload, the rank reply uses the new error text.
        edit(server, "ErrorMessage", "Bientôt");
        assertEquals(rank + "Bientôt", server.run("Alice /tk rank"));
    }

    @Test
    void teamsWithoutTeamsGiveNoTeam() throws Exception {
        Server server = start();
        edit(server, "TeamsConfig", java.util.Map.of());
        assertEquals("[Alice] " + PREFIX + "§cIl n'y a aucune équipe.", teams(server));
        // A TreeMap keeps A to F in order, so F closes the listing.
        java.util.Map<String, Object> six = new java.util.TreeMap<>();
        for (String team : new String[] {"A", "B", "C", "D", "E", "F"}) {
            six.put(team, java.util.Map.of("ColorOfTeam", "&a"));
        }
        edit(server, "TeamsConfig", six);
        assertTrue(teams(server).endsWith("[Alice] " + PREFIX + "§aÉquipe F (0) : §aPersonne"));
    }

    @Test
    void theLastTeamWithPlayersWinsAndIsReset() throws Exception {
        Server server = start("Alice", "Bob", "Carol");
        // Bob is Blue's only player. His leave makes Blue lose and Red win, the winner is
        // announced to Alice and Carol, and each of them is given 100.
        String end = server.run("Bob /tk leave");
        assertTrue(end.contains("[Bob] §a Téléporté au lobby !\n[log] Blue has lost.\n[log] Game finished, Red has won.\n[Alice] " + PREFIX
                + "§aL'équipe §cRed §aa gagné\n[Carol] " + PREFIX + "§aL'équipe §cRed §aa gagné\n[console] eco give Alice 100\n"
                + "[console] eco give Carol 100\n"), end);
        assertTrue(end.endsWith("[console] say La partie est finie !\n[log] Finished and wan !"), end);
        // After the reset, Bob's inventory is empty and his sidebar holds no entries.
        assertTrue(server.run("show Bob").endsWith("inventory [], armour [null, null, null, null], sidebar §9【§bki§ang§edomga§6me.§4example§9】 {}"));
        // The win resets both teams to zero players.
        assertEquals("[Alice] " + PREFIX + "§cÉquipe Red (0) : §aPersonne\n[Alice] " + PREFIX + "§9Équipe Blue (0) : §aPersonne", teams(server));
        assertTrue(server.run("Bob /tk leave").endsWith("§cTu n'es dans aucune partie !"));
    }

    @Test
    void anUnknownSubcommand() throws Exception {
        Server server = start();
        server.run("join Dave");
        assertTrue(server.run("Alice /tk dance").startsWith("[Alice] §6[TeamKingdom]§7 Je connais pas cette commande."));
        assertEquals("[Dave] §6[TeamKingdom]§c Tu n'as pas la permission.", server.run("Dave /tk help"));
    }

    @Test
    void kickBuyBanAndTeamChange() throws Exception {
        Server server = start("Alice", "Bob", "Carol");
        // The kicked player is told first, and a second kick finds Carol already gone.
        assertTrue(server.run("Alice /tk kick Carol").startsWith("[Carol] " + PREFIX + "§cTu as été exclu de la partie.\n"));
        assertEquals("[Alice] " + PREFIX + "§cUsage : /tk kick <InGamePlayer>", server.run("Alice /tk kick Carol"));
        assertEquals("[Alice] " + PREFIX + "/!\\ Buy /!\\ §cPas encore disponible, reviens bientôt !", server.run("Alice /tk buy Vip"));
        server.run("Alice /tk ban Zed");
        server.run("Alice /tk ban Zed");
        // Banning Zed twice stores his name once.
        assertEquals("[Zed]", YamlConfiguration.loadConfiguration(config()).getStringList("BannedPlayers").toString());
        server.run("Alice /tk ban Dave");
        server.run("join Dave op");
        // Dave was banned before joining, so even as an op he cannot play.
        assertTrue(server.run("Dave /tk play").endsWith("§cTu n'as pas la permission."));
        assertEquals("[Alice] " + PREFIX + "§aPlayer team changed !", server.run("Alice /tk teams bob Red"));
        // The moved Bob now lists under Red alongside Alice.
        assertTrue(teams(server).contains("Red (1) : §aAlice, Bob\n"));
    }

    @Test
    void aPlayerAloneInTheGameCannotMove() throws Exception {
        Server server = start("Alice");
        // Alone in the game, Alice may move four times; the fifth move makes the console kick her.
        for (int move = 1; move < 5; move++) {
            assertFalse(server.run("Alice move 3 64 " + move).contains("kick"));
        }
        assertTrue(server.run("Alice move 3 64 5").endsWith("[console] kick Alice STOP BOUGER SVP !"));
        // She is still at the spot where start teleported her.
        assertTrue(server.run("show Alice").startsWith("[show] Alice in teamkingdom at 0.0 64.0 0.0"));
        server.run("Bob /tk play");
        // With Bob playing too, the same move brings no reply.
        assertEquals("", server.run("Alice move 3 64 5"));
    }

    @Test
    void quittingLeavesTheGameAndCosts() throws Exception {
        Server server = start("Alice", "Bob", "Carol");
        // Quitting sends Carol to the lobby, logs her loss and takes 10 from her.
        assertEquals("[Carol] §a Téléporté au lobby !\n[log] Carol loses the game because he disconnected.\n[console] eco take Carol 10",
                server.run("quit Carol"));
        assertTrue(teams(server).contains("Red (1) : §aAlice\n"));
    }

    @Test
    void breakingTheEnemyHeartsMakesThatTeamLose() throws Exception {
        Server server = start("Alice", "Bob");
        server.run("Alice place 10 64 10 35");
        // Alice is on Red, so breaking the block at this heart position of her own team is refused
        // and the event cancelled.
        assertEquals("[Alice] " + PREFIX + "§cTu ne peux pas casser le coeur de ton équipe !\n[cancelled] BlockBreakEvent",
                server.run("Alice break 10 64 10"));
        server.run("Alice place -106 4 -10 35");
        // Breaking the block at this position gives no reply.
        assertEquals("", server.run("Alice break -106 4 -10"));
        server.run("Alice place -10 64 -10 35");
        // Alice breaks Blue's heart one: she is congratulated, and Bob, on Blue, hears it.
        assertEquals("[Alice] " + PREFIX + "§a Super ! Tu as cassé un coeur ennemi :)\n[Bob] " + PREFIX
                .trim() + "§4 Aaaaaaaarrrrg ça fait mal ! Aaaaaaaarrrrg ça fait mal !", server.run("Alice break -10 64 -10"));
        // The broken heart is saved as false.
        assertEquals("false", YamlConfiguration.loadConfiguration(config()).getString("GameDatas.Teams.Blue.Hearts.one"));
        server.run("Alice place -10 64 -12 35");
        // Breaking a second Blue heart makes Blue lose and Red win.
        assertTrue(server.run("Alice break -10 64 -12").contains("[log] Blue has lost.\n[log] Game finished, Red has won."));
    }

    @Test
    void countsThatDisagreeWithThePlayersResetTheTeams() throws Exception {
        Server server = start();
        edit(server, "GameDatas.Teams.Red.TotalPlayers", 2);
        // Red's saved total of 2 disagrees with its 0 players, so Dave's join resets the teams and
        // reports it on the console.
        assertEquals("[console] say TeamKingdom reset (total=2 et count=0)", server.run("join Dave"));
        java.util.Map<String, String> red = java.util.Map.of("Team", "Red");
        edit(server, "GameDatas.Players", java.util.Map.of("Carol", red, "Yan", red, "Zed", red));
        // Three Red players are now saved against a total of 2, so online Carol is sent to the
        // lobby before the reset.
        assertEquals("[Carol] §a Téléporté au lobby !\n[console] say TeamKingdom reset (total=2 et count=3)", server.run("join Eve"));
        assertTrue(teams(server).contains("Red (0)"));
    }

    @Test
    void aKillTakesALifeThenThePlayerOut() throws Exception {
        Server server = start("Alice", "Bob", "Carol");
        // Adds Zed to Blue with three lives; edit also reloads the config.
        edit(server, "GameDatas.Players.Zed", java.util.Map.of("Team", "Blue", "Lifes", 3, "King", "false"));
        // This kill takes the first of Alice's lives: she is warped to Red's spawn, all three
        // online players hear it, and a rose drops at her position.
        assertEquals("[console] warp red Alice\n[Alice] " + PREFIX + "§aBob a retiré une vie à Alice\n[Bob] " + PREFIX
                + "§aBob a retiré une vie à Alice\n[Carol] " + PREFIX + "§aBob a retiré une vie à Alice\n[drop] ItemStack{RED_ROSE x 1} at teamkingdom 0 64 0",
                server.run("Bob kill Alice"));
        server.run("Bob kill Alice");
        server.run("Bob kill Alice");
        // Her fourth death takes her out: the message changes and a diamond drops.
        String out = server.run("Bob kill Alice");
        assertTrue(out.startsWith("[Alice] " + PREFIX + "§aBob a exterminé Alice\n"), out);
        assertTrue(out.contains("[drop] ItemStack{DIAMOND x 1}"), out);
        assertTrue(teams(server).contains("Red (1) : §aCarol\n"));
    }

    @Test
    void theKingOutMakesHisTeamLose() throws Exception {
        Server server = start("Alice", "Bob", "Carol");
        edit(server, "GameDatas.Players.Alice.King", "true");
        // Alice becomes king with no lives left, so the next kill takes her out.
        edit(server, "GameDatas.Players.Alice.Lifes", 0);
        String out = server.run("Bob kill Alice");
        assertTrue(out.startsWith("[Alice] " + PREFIX + "§aBob a exterminé le §6[ROI] §aAlice\n"), out);
        // Losing the king makes Red lose and Blue win.
        assertTrue(out.contains("[log] Red has lost.\n[log] Game finished, Blue has won."), out);
    }

    @Test
    void teamChatReachesTheSendersTeamOrAllWithAtAll() throws Exception {
        Server server = start("Alice", "Bob", "Carol");
        server.run("join Dave");
        // The chat tag names the team Rouge, while the listing calls it Red.
        assertEquals("[Alice] " + PREFIX + "§aMessage envoyé à : Alice, Carol\n[Alice] §c[Rouge] Alice§f : hi\n[Carol] §c[Rouge] Alice§f : hi",
                server.run("Alice chat hi"));
        assertEquals(4, server.run("Bob chat @all go").lines().count());
    }
}
