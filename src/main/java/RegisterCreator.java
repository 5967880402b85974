import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class RegisterCreator {	
	public static void main(String[] args) throws Exception {
		System.out.println("Generando FileRegister.txt !");		
		List<Path> paths = listPathFiles();	
		createRegisterFile(paths);
		System.out.println("Generando FileRegister.txt !");
	}

	/**
	 * Matched as substrings anywhere in the path text, so "Register.txt" also excludes any path
	 * ending in that name; the path's separators are turned into backslashes first, so the
	 * backslash entries match on every platform.
	 */
	public static final String[] fileNamesToAvoid = { "java\\mo\\updating", "Register.txt","RemoteRegister.txt","FileRegister.txt","Repo.zip",".gradle",".git","\\bin","\\build",".vscode","preferences.xml","LaunchMO.jar",".classpath", "CreateRegister.jar", "args.up"};

	

	public static List<Path> listPathFiles() {
		List<Path> files = new ArrayList<>();
		Path dir = Paths.get("./");
	
		try {
			// Walks from the working directory, so output paths start with ".". On an IOException,
			// an empty list is returned and the register gets no entries.
			files = Files.walk(dir).filter(path -> Files.isRegularFile(path)).collect(Collectors.toList());
		} catch (IOException e) {
			e.printStackTrace();
		}
	
		return files;
	}

	public static void createRegisterFile(List<Path> paths) {
		Path register = Paths.get("./FileRegister.txt");
		try {
			if (!Files.exists(register)) {
				// Si el archivo no existe, crearlo
				Files.createFile(register);
				System.out.println("(updaterRegisterCreator.java) - El registro no existia, Se ha creado el archivo 'FileRegister.txt' con lo necesario\n");
			} else {
				//Si existe se borra y se crea un nuevo registro
				System.out.println("(updaterRegisterCreator.java) - El archivo 'FileRegister.txt' ya existe. Se borra para crear uno nuevo\n");
				Files.delete(register);
				Files.createFile(register);
				System.out.println("(updaterRegisterCreator.java) - Se ha creado otro archivo 'FileRegister.txt\n");
	
			}
	
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			// APPEND writes into the empty file that was just created above.
			BufferedWriter writer = Files.newBufferedWriter(register, StandardCharsets.UTF_8, StandardOpenOption.APPEND);
		
			for (Path path : paths) {
			// A file that fails here is printed and skipped, and the remaining files are still
			// written.
			try {
				
				boolean process = true;
				for (String fileName : fileNamesToAvoid) {
					if(path.toString().replace(File.separatorChar, '\\').contains(fileName)) {
							process=false;
							break;
					}
				}    
	
				if(process) {

					// Each kept file adds two lines: its path, then its modification time in the
					// default time zone at second precision.
					long lastModifiedTime = Files.readAttributes(path, BasicFileAttributes.class).lastModifiedTime().toMillis();
					SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
					String formattedLastModifiedTime = sdf.format(lastModifiedTime);
					writer.write(path.toString());
					writer.newLine();
					writer.write(formattedLastModifiedTime);
					writer.newLine();
				}
	
			} catch (IOException e) {
				e.printStackTrace();
			}
			}
			writer.close();

			System.out.println("- Eliminando ultimo salto de linea\n");
			File file = new File("./FileRegister.txt");
			RandomAccessFile raf = new RandomAccessFile(file, "rw");
			long fileLength = raf.length();
			if (fileLength > 0) {
			// Cuts the final line separator written by newLine: the platform's, two bytes on
			// Windows (CRLF), one elsewhere.
			raf.setLength(fileLength - System.lineSeparator().length());
			}
			raf.close();
	
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
