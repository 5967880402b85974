/*
 * Runs RegisterCreator as a separate JVM inside a temporary folder and reads back the
 * FileRegister.txt it writes. One test fills the folder with timestamped files, including an old
 * register and files under .git and bin, and expects only the other files listed as path and time
 * line pairs; the other expects an empty register from an empty folder.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.FileTime;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class RegisterCreatorTest {

	@TempDir
	Path dir;

	/** Runs the program in its own JVM with dir as its working directory and returns the register. */
	private String runInDir() throws Exception {
		String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
		// The child JVM gets this test's own class location as its classpath so it can load
		// RegisterCreator.
		String classes = Paths.get(RegisterCreator.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toString();
		Process process = new ProcessBuilder(java, "-cp", classes, "RegisterCreator").directory(dir.toFile()).inheritIO().start();
		assertEquals(0, process.waitFor());
		return Files.readString(dir.resolve("FileRegister.txt"));
	}

	private void write(String path, long millis) throws Exception {
		Path file = dir.resolve(path);
		Files.createDirectories(file.getParent());
		Files.writeString(file, path);
		Files.setLastModifiedTime(file, FileTime.fromMillis(millis));
	}

	@Test
	public void registersKeptFilesWithTheirTimesAndReplacesTheOldRegister() throws Exception {
		long base = 1700000000000L;
		Map<String, String> expected = new HashMap<>();
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		String[] kept = { "top.txt", "src/A.java", "src/sub/B.txt" };
		for (int i = 0; i < kept.length; i++) {
			// 86,461,000 ms is one day, one minute and one second, so each kept file differs in
			// date, minute and second.
			long millis = base + i * 86_461_000L;
			write(kept[i], millis);
			expected.put("./" + kept[i], sdf.format(millis));
		}
		write("FileRegister.txt", base);
		write(".git/HEAD", base);
		write("bin/C.class", base);

		String register = runInDir();

		assertFalse(register.endsWith(System.lineSeparator()));
		// The -1 limit keeps trailing empty strings, so the count check below would catch a blank
		// line.
		String[] lines = register.split(System.lineSeparator(), -1);
		Map<String, String> actual = new HashMap<>();
		// Lines alternate path then time; the map comparison ignores listing order.
		for (int i = 0; i + 1 < lines.length; i += 2) {
			actual.put(lines[i], lines[i + 1]);
		}
		assertEquals(kept.length * 2, lines.length);
		assertEquals(expected, actual);
	}

	@Test
	public void emptyFolderGivesEmptyRegister() throws Exception {
		assertEquals("", runInDir());
	}
}
