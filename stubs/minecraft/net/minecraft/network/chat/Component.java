// Stand-in for Minecraft's Component (Minecraft is not served by any registry): literal text, or a key translated
// from assets/<namespace>/lang/en_us.json on the classpath (the namespace is the key's second part; the key itself when missing).
package net.minecraft.network.chat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class Component {
    private static final Map<String, Map<String, String>> LANGUAGES = new HashMap<>();

    private final String key;
    private final String text;

    private Component(String key, String text) {
        this.key = key;
        this.text = text;
    }

    public static Component m_237115_(String key) {
        return new Component(key, null);
    }

    public static Component m_237113_(String text) {
        return new Component(null, text);
    }

    public String getString() {
        if (key == null) {
            return text;
        }
        String[] parts = key.split("\\.");
        // Only the file of the key's second part is searched, so a key translated in another
        // namespace's file stays untranslated here; Minecraft merges every namespace's en_us.json
        // into one table.
        String namespace = parts.length > 1 ? parts[1] : parts[0];
        return LANGUAGES.computeIfAbsent(namespace, Component::loadLanguage).getOrDefault(key, key);
    }

    private static Map<String, String> loadLanguage(String namespace) {
        InputStream stream = Component.class.getResourceAsStream("/assets/" + namespace + "/lang/en_us.json");
        if (stream == null) {
            return Map.of();
        }
        try (Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, new TypeToken<Map<String, String>>() { }.getType());
        } catch (java.io.IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    @Override
    public String toString() {
        return getString();
    }
}
