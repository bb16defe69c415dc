/*
 * Helpers shared by the jobs: Java serialization of cache values into Base64 text, parameters
 * read through the bill parameters, and the book types the module is configured for.
 */
package kd.fi.ict.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.fi.ict.accsys.AccSysUtil;
import kd.fi.ict.business.config.MutableConfigurationItem;

public class ICTUtils {
    /**
     * 账簿类型: comma-separated bd_accountbookstype ids; blank means not configured.
     */
    private static final MutableConfigurationItem<String> ACCT_BOOKS_TYPES =
            new MutableConfigurationItem<>("fi.ict.acctBooksTypes", "");

    public static String toSerializedString(Object obj) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(obj);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    public static Object fromSerializedString(String str) {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(str)))) {
            return in.readObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The parameter applies to the whole module, so the org only names where it was asked for.
     */
    public static boolean getBooleanParam(String key, long orgId, Boolean dflt) {
        return new MutableConfigurationItem<>(key, dflt).getBoolean();
    }

    /**
     * The configured book type ids; with none configured, the main book type, if there is one.
     */
    public static List<Long> getAcctBooksTypesOrDefaultByConfig() {
        List<Long> ids = new ArrayList<>();
        for (String id : ACCT_BOOKS_TYPES.getString().split(",")) {
            if (!id.isBlank()) {
                ids.add(Long.valueOf(id.trim()));
            }
        }
        if (ids.isEmpty()) {
            DynamicObject mainBookType = AccSysUtil.getMainBookType();
            if (mainBookType != null) {
                ids.add(mainBookType.getLong("id"));
            }
        }
        return ids;
    }
}
