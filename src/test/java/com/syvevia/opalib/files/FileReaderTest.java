/*
 * Checks that FileReader reads both files in the app's files directory and the packaged assets,
 * and that JsonDeserializer parses either source into a given class. Missing sources give null
 * instead of throwing.
 */
package com.syvevia.opalib.files;

import static org.junit.Assert.*;

import com.syvevia.it.AppActivity;
import com.syvevia.opalib.ads.ManagerConfig;
import com.syvevia.opalib.json.JsonDeserializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FileReaderTest {
    /**
     * The activity is set up only to find the files directory, and the level file is written there
     * by the test that needs it.
     */
    private final String path = Robolectric.buildActivity(AppActivity.class).setup().get().getFilesDir() + "/level.json";
    private final String missing = path + ".gone";

    @Test
    public void filesAndAssetsAreReadAndParsed() throws Exception {
        Files.write(new File(path).toPath(), "{\"id\":\"7\"\n}".getBytes());
        assertTrue(FileReader.fileExists(path));
        // The text was written without a final newline but comes back with one, because reading
        // ends each line with a newline.
        assertEquals("{\"id\":\"7\"\n}\n", FileReader.readTextFile(path));
        assertEquals(Map.of("id", "7"), JsonDeserializer.deserializeFromFile(path, Map.class));

        // Plain relative paths resolve against the working directory, so the asset must match both
        // the copy under assets/ and the one under src/main/assets/.
        assertEquals(FileReader.readTextAsset("config/ads.json"), FileReader.readTextFile("assets/config/ads.json"));
        assertEquals(FileReader.readTextFile("src/main/assets/config/ads.json"), FileReader.readTextAsset("config/ads.json"));
        assertNotNull(JsonDeserializer.deserializeFromAsset("config/ads.json", ManagerConfig.class).platformConfig);
    }

    @Test
    public void unreadableSourcesGiveNull() {
        assertFalse(FileReader.fileExists(missing));
        assertNull(FileReader.readTextFile(missing));
        assertNull(JsonDeserializer.deserializeFromFile(missing, Map.class));
        assertNull(FileReader.readTextAsset("config/missing.json"));
        // Reading config/iap.json as a ManagerConfig also gives null.
        assertNull(JsonDeserializer.deserializeFromAsset("config/iap.json", ManagerConfig.class));
    }
}
