/*
 * Stand-in for the platform: the entity metadata. Every metadata/*.json on the classpath (file
 * folders) declares one entity as a JSON object:
 *   {"name": "bd_period", "table": "t_bd_period", "displayName": "...", "basedata": true,
 *    "fields": {"property": "column type [refEntity]", ...},
 *    "entries": {"entryentity": {"table": "...", "fields": {...}}}}
 * type is long, int, decimal, text, date, bool or ref (a BIGINT id of refEntity; "text refEntity"
 * is a reference by text id). The key "id" is implicit: column fid (entries: fentryid), type
 * long unless "idType" says otherwise. Base data may name "numberProperty"/"nameProperty"
 * (default number/name).
 */
package kd.bos.entity;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class EntityMetadataCache {
    private static Map<String, MainEntityType> types;

    public static MainEntityType getDataEntityType(String entityName) {
        MainEntityType type = all().get(entityName);
        if (type == null) {
            throw new IllegalArgumentException("No metadata for entity " + entityName);
        }
        return type;
    }

    /** Every declared entity by name. */
    public static synchronized Map<String, MainEntityType> all() {
        if (types == null) {
            Map<String, MainEntityType> loaded = new LinkedHashMap<>();
            try {
                Enumeration<URL> dirs = EntityMetadataCache.class.getClassLoader().getResources("metadata");
                while (dirs.hasMoreElements()) {
                    File[] files = new File(dirs.nextElement().toURI()).listFiles((d, n) -> n.endsWith(".json"));
                    for (File f : files) {
                        MainEntityType type = parse(JSON.parseObject(Files.readString(f.toPath(), StandardCharsets.UTF_8)));
                        loaded.put(type.getName(), type);
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("Cannot read the entity metadata", e);
            }
            types = loaded;
        }
        return types;
    }

    private static MainEntityType parse(JSONObject json) {
        String name = json.getString("name");
        String table = json.getString("table");
        String display = json.containsKey("displayName") ? json.getString("displayName") : name;
        MainEntityType type = json.getBooleanValue("basedata")
                ? new BasedataEntityType(name, table, display, json.getOrDefault("numberProperty", "number").toString(),
                json.getOrDefault("nameProperty", "name").toString())
                : new MainEntityType(name, table, display);
        String idType = json.containsKey("idType") ? json.getString("idType") : "long";
        addFields(type, "fid", idType, json.getJSONObject("fields"));
        JSONObject entries = json.getJSONObject("entries");
        if (entries != null) {
            for (String entryName : entries.keySet()) {
                JSONObject e = entries.getJSONObject(entryName);
                DynamicObjectType entry = new DynamicObjectType(entryName, e.getString("table"));
                addFields(entry, "fentryid", "long", e.getJSONObject("fields"));
                type.getEntries().put(entryName.toLowerCase(), entry);
            }
        }
        return type;
    }

    private static void addFields(DynamicObjectType type, String pkColumn, String idType, JSONObject fields) {
        type.getProperties().put("id", new DynamicProperty("id", pkColumn, idType, null));
        for (String prop : fields.keySet()) {
            String[] spec = fields.getString(prop).trim().split("\\s+");
            String key = prop.toLowerCase();
            type.getProperties().put(key, new DynamicProperty(key, spec[0], spec[1], spec.length > 2 ? spec[2] : null));
        }
    }
}
