/*
 * Converts shop entries between JSON and the GemsShopItem item and command variants for Gson, in
 * both directions. Reading takes the "type" discriminator, or infers it from whether an item id
 * field exists, then passes the object to a builder that fills defaults for any missing field. Two
 * helpers turn absent or JSON-null optional fields into empty Optionals. Writing emits the shared
 * fields, then the optional ones through the context, and finally the discriminator plus, for
 * items, the item id.
 */
package org.server.hiteria.mod.util;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Optional;

import org.server.hiteria.mod.shop.GemsShopItem;

public class ShopItemTypeAdapter implements JsonSerializer<GemsShopItem>, JsonDeserializer<GemsShopItem> {

    /**
     * serialize writes these exact strings and the switch in deserialize matches them, so renaming
     * one stops previously written files from loading.
     */
    private static final String TYPE_FIELD = "type";
    private static final String ITEM_TYPE = "item";
    private static final String COMMAND_TYPE = "command";

    @Override
    public GemsShopItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();

        // Read the type field
        JsonElement typeElement = jsonObject.get(TYPE_FIELD);
        String type;

        // An explicit type wins over detection, so {"type":"command","item_id":"x"} still builds a
        // command entry.
        if (typeElement != null && !typeElement.isJsonNull()) {
            type = typeElement.getAsString();
        } else {
            // Auto-detect type based on fields (with error tolerance)
            if (jsonObject.has("item_id") || jsonObject.has("itemId")) {
                type = ITEM_TYPE;
            } else {
                // Example: {"name":"Kit","cost":5} has no type and no item id, so it becomes a
                // command entry.
                type = COMMAND_TYPE; // Default to command if no item_id
            }
        }

        return switch (type) {
            case ITEM_TYPE -> deserializeItemEntry(jsonObject, context);
            case COMMAND_TYPE -> deserializeCommandEntry(jsonObject, context);
            // The switch is case-sensitive, so a value such as "ITEM" fails the whole parse rather
            // than falling back.
            default -> throw new JsonParseException("Unknown shop item type: " + type);
        };
    }

    /**
     * item_id takes precedence over itemId, and when neither is present the id falls back to the
     * barrier item; a missing cost becomes 0.
     */
    private GemsShopItem.ItemEntry deserializeItemEntry(JsonObject jsonObject, JsonDeserializationContext context) {
        // Add fallbacks/defaults for missing fields
        String itemId = jsonObject.has("item_id") ? jsonObject.get("item_id").getAsString()
                : jsonObject.has("itemId") ? jsonObject.get("itemId").getAsString() : "minecraft:barrier";
        String name = jsonObject.has("name") ? jsonObject.get("name").getAsString() : "Unknown Item";
        String description = jsonObject.has("description") ? jsonObject.get("description").getAsString() : "A valuable item.";
        int cost = jsonObject.has("cost") ? jsonObject.get("cost").getAsInt() : 0;

        // Handle optional fields safely
        Optional<String> visualOverride = getOptionalString(jsonObject, "visual_override");
        // Item entries read only the plural "commands" list, unlike command entries, which also
        // accept a single "command".
        Optional<List<String>> commands = getOptionalStringList(jsonObject, "commands", context);

        return new GemsShopItem.ItemEntry(itemId, name, description, cost, visualOverride, commands);
    }

    private GemsShopItem.CommandEntry deserializeCommandEntry(JsonObject jsonObject, JsonDeserializationContext context) {
        // Add fallbacks/defaults for missing fields
        String name = jsonObject.has("name") ? jsonObject.get("name").getAsString() : "Unknown Command";
        String description = jsonObject.has("description") ? jsonObject.get("description").getAsString() : "A special command.";
        int cost = jsonObject.has("cost") ? jsonObject.get("cost").getAsInt() : 0;

        // Handle both single command and multiple commands formats
        Optional<List<String>> commands = getOptionalStringList(jsonObject, "commands", context);

        // If no "commands" field exists, check for single "command" field
        if (!jsonObject.has("commands") && jsonObject.has("command")) {
            // The singular form is used only when "commands" is absent entirely; a "commands":
            // null leaves the list empty and any "command" is ignored.
            JsonElement commandElem = jsonObject.get("command");
            if (!commandElem.isJsonNull()) {
                commands = Optional.of(List.of(commandElem.getAsString()));
            }
        }

        Optional<String> visualOverride = getOptionalString(jsonObject, "visual_override");

        return new GemsShopItem.CommandEntry(name, description, cost, commands, visualOverride);
    }

    /**
     * Returns empty both when the field is missing and when it is JSON null, so callers never see
     * an Optional wrapping null.
     */
    private Optional<String> getOptionalString(JsonObject jsonObject, String fieldName) {
        if (jsonObject.has(fieldName)) {
            JsonElement elem = jsonObject.get(fieldName);
            if (!elem.isJsonNull()) {
                return Optional.of(elem.getAsString());
            }
        }
        return Optional.empty();
    }

    private Optional<List<String>> getOptionalStringList(JsonObject jsonObject, String fieldName, JsonDeserializationContext context) {
        if (jsonObject.has(fieldName)) {
            JsonElement elem = jsonObject.get(fieldName);
            if (!elem.isJsonNull()) {
                // The anonymous TypeToken subclass keeps the generic List<String> type, so the
                // context deserializes each element as a String.
                Type listType = new TypeToken<List<String>>(){}.getType();
                List<String> list = context.deserialize(elem, listType);
                // ofNullable guards against the context returning null for the list.
                return Optional.ofNullable(list);
            }
        }
        return Optional.empty();
    }

    @Override
    public JsonElement serialize(GemsShopItem src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject jsonObject = new JsonObject();

        // Add common fields
        jsonObject.addProperty("name", src.name());
        jsonObject.addProperty("description", src.description());
        jsonObject.addProperty("cost", src.cost());

        // Add optional fields
        Type optionalStringType = new TypeToken<Optional<String>>(){}.getType();
        Type optionalStringListType = new TypeToken<Optional<List<String>>>(){}.getType();
        jsonObject.add("visual_override", context.serialize(src.visualOverride(), optionalStringType));
        jsonObject.add("commands", context.serialize(src.commands(), optionalStringListType));

        // Determine type and add type field + specific fields
        if (src instanceof GemsShopItem.ItemEntry entry) {
            jsonObject.addProperty(TYPE_FIELD, ITEM_TYPE);
            jsonObject.addProperty("item_id", entry.itemId());
        } else if (src instanceof GemsShopItem.CommandEntry) {
            jsonObject.addProperty(TYPE_FIELD, COMMAND_TYPE);
        }

        return jsonObject;
    }
}
