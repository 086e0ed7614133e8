/*
 * Checks the plugin's French command names and replies on a scripted server. Each start boots the
 * server in the same temporary folder and logs Alice in without op, and no command here needs a
 * permission.
 */
package fr.valreren.teamkingdom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TeamKingdomTest {
    @TempDir
    File dir;

    Server start() throws Exception {
        Server server = Server.start(dir, null, getClass().getClassLoader());
        server.run("join Alice");
        return server;
    }

    @Test
    void noArgumentGivesTheUsage() throws Exception {
        assertEquals("[Alice] §cUtilisation : /teamkingdom help", start().run("Alice /teamkingdom"));
    }

    @Test
    void helpAndAideShowTheHelpPage() throws Exception {
        Server server = start();
        String page = server.run("Alice /tk help");
        assertTrue(page.startsWith("[Alice] §a[Blockhub.example] Help page of [TeamKingdom] !\n"), page);
        // Eleven lines; the uppercase AIDE alias returns the same page, so matching ignores case.
        assertEquals(11, page.lines().count());
        assertEquals(page, server.run("Alice /tk AIDE"));
    }

    @Test
    void playAndInfosGiveTheErrorMessage() throws Exception {
        Server server = start();
        String error = "[Alice] §6[TeamKingdom] §cPas encore disponible, reviens bientôt !";
        assertEquals(error, server.run("Alice /tk jouer"));
        assertEquals(error, server.run("Alice /tk infos"));
    }

    @Test
    void ranksAndLeave() throws Exception {
        Server server = start();
        assertEquals("[Alice] §6[TeamKingdom] §aRang dispo : Vip !", server.run("Alice /tk rangs"));
        assertEquals("[Alice] §6[TeamKingdom] §cTu n'es dans aucun partie !", server.run("Alice /tk quitter"));
    }

    @Test
    void buyChargesOnlyForVip() throws Exception {
        Server server = start();
        String price = "[Alice] §6[TeamKingdom] §aLe rang Vip coûte 100$ - fais /tk acheter vip";
        assertEquals(price, server.run("Alice /tk acheter"));
        assertEquals(price, server.run("Alice /tk acheter gold"));
        // The price line always comes. Only vip, in any case, adds the console command that takes
        // 100 from Alice.
        assertEquals(price + "\n[console] eco take Alice 100", server.run("Alice /tk acheter ViP"));
    }

    @Test
    void consoleAndUnknownSubcommandGetNoAnswer() throws Exception {
        Server server = start();
        // Console senders and unknown subcommands get no reply at all.
        assertEquals("", server.run("console /teamkingdom help"));
        assertEquals("", server.run("Alice /tk danser"));
    }

    @Test
    void aLaterStartReadsTheSavedConfig() throws Exception {
        start();
        File saved = new File(dir, "plugins/TeamKingdom003/config.yml");
        assertTrue(saved.isFile());
        // The file is overwritten with only two keys. The second start reads them, wrapping the
        // prefix in brackets and using the new error text.
        Files.writeString(saved.toPath(), "PrefixMessage: '[TK]'\nErrorMessage: Bientôt\n");
        assertEquals("[Alice] §6[TK] §cBientôt", start().run("Alice /tk jouer"));
    }
}
