/* Stand-in for the host platform: its form client; opens a form and reads typed commands (see README). */
package standin;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

public class FormClient {
    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
        Store.load(args[0]);
        run(new Form(args[1]), new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
    }

    public static void run(Form form, BufferedReader commands) throws IOException {
        for (String line = commands.readLine(); line != null; line = commands.readLine()) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            String[] words = line.split("\\s+", 3);
            String key = words.length > 1 ? words[1] : null;
            try {
                if ("set".equals(words[0])) {
                    form.setValue(key, words.length > 2 ? words[2] : null);
                } else if ("f7".equals(words[0])) {
                    form.f7(key);
                } else if ("click".equals(words[0])) {
                    form.click(key);
                } else if ("item".equals(words[0])) {
                    form.item(key);
                } else if ("select".equals(words[0])) {
                    form.select(key);
                } else if ("show".equals(words[0])) {
                    form.show();
                } else {
                    System.out.println("error: unknown command " + words[0]);
                }
            } catch (RuntimeException e) {
                System.out.println("error: " + (e.getMessage() == null ? e : e.getMessage()));
            }
        }
    }
}
