/* Stand-in for the host platform: the resource manager; every text is its own Chinese original. */
package kd.bos.dataentity.resource;

public class ResManager {
    public static String loadKDString(String text, String resourceId, String project) {
        return text;
    }
}
