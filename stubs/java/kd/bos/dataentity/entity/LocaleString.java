/* Stand-in for the host platform: a text in several languages, shown in Chinese. */
package kd.bos.dataentity.entity;

import java.util.Map;

public class LocaleString {
    private final Map<String, String> texts;

    private LocaleString(Map<String, String> texts) {
        this.texts = texts;
    }

    public static LocaleString fromMap(Map<String, String> texts) {
        return new LocaleString(texts);
    }

    @Override
    public String toString() {
        return texts.get("zh_CN");
    }
}
