package kd.fi.ict;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import kd.bos.launcher.Launcher;

/** Points the stand-in at a fresh in-memory database and loads SQL fixtures from the test resources. */
public final class DbFixture {

    public static void use(String name, String... scripts) throws Exception {
        System.setProperty("db.url", "jdbc:h2:mem:" + name + ";DB_CLOSE_DELAY=-1");
        for (String script : scripts) {
            try (Reader r = new InputStreamReader(DbFixture.class.getResourceAsStream("/" + script), StandardCharsets.UTF_8)) {
                Launcher.loadData(r);
            }
        }
    }
}
