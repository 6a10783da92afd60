/*
 * Runs the native build in three dependent steps. First jnigen generates native glue from the
 * sources. Next an Ant script is generated with no native targets, and its build.xml is rewritten
 * so the jar includes the prebuilt Steam and wrapper libraries. Ant then runs, and the build fails
 * with an exception if Ant reports failure. The rewrite must come after script generation because
 * it reads the generated file.
 */
package net.pritevio.lib.steam.build;

import com.badlogic.gdx.jnigen.AntScriptGenerator;
import com.badlogic.gdx.jnigen.BuildConfig;
import com.badlogic.gdx.jnigen.BuildExecutor;
import com.badlogic.gdx.jnigen.BuildTarget;
import com.badlogic.gdx.jnigen.NativeCodeGenerator;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.concurrent.ExecutionException;

public class SteamApiWrapperBuild {

	public static void main( String[] args ) throws Exception {

		// Generate header files
		NativeCodeGenerator gen = new NativeCodeGenerator();
		// Processes every Java source under src/main/java except this build class, and writes the
		// output to jni.
		gen.generate("src/main/java/", "target/classes", "jni", new String[]{"**/*.java"}, new String[]{"**/SteamApiWrapperBuild.java"});

		// No native build targets; the prebuilt libraries are packed instead
		BuildTarget[] targets = {};

		// Generate the Ant build script
		BuildConfig config = new BuildConfig("SteamPoKE");
		AntScriptGenerator antGen = new AntScriptGenerator();
		antGen.generate(config, targets);

		// Adjust the build.xml to pack the prebuilt native libraries into the jar
		Scanner scan = new Scanner( new File("jni/build.xml") );
		ArrayList<String> lines = new ArrayList<>();
		while (scan.hasNextLine()) {
			String line = scan.nextLine();
			// The match needs this exact two-tab indentation; if the generated file differs,
			// nothing is inserted and the jar is built without the libraries.
			if (line.equals("\t\t</jar>")) {
				lines.add("\t\t\t<fileset dir=\"../libs/linux32\" includes=\"libsteam_api.so\"/>");
				lines.add("\t\t\t<fileset dir=\"../libs/linux64\" includes=\"libsteam_api64.so\"/>");
				lines.add("\t\t\t<fileset dir=\"../libs/linux32\" includes=\"libSteamPoKE.so\"/>");
				lines.add("\t\t\t<fileset dir=\"../libs/linux64\" includes=\"libSteamPoKE64.so\"/>");

				lines.add("\t\t\t<fileset dir=\"../libs/macosx\" includes=\"libsteam_api.dylib\"/>");
				lines.add("\t\t\t<fileset dir=\"../libs/macosx\" includes=\"libSteamPoKE.dylib\"/>");

				lines.add("\t\t\t<fileset dir=\"../libs/windows32\" includes=\"steam_api.dll\"/>");
				lines.add("\t\t\t<fileset dir=\"../libs/windows64\" includes=\"steam_api64.dll\"/>");
				lines.add("\t\t\t<fileset dir=\"../libs/windows32\" includes=\"SteamPoKE.dll\"/>");
				lines.add("\t\t\t<fileset dir=\"../libs/windows64\" includes=\"SteamPoKE64.dll\"/>");
			}
			lines.add(line);
		}
		scan.close();

		// Overwrites build.xml only after the whole file has been read and the scanner closed.
		PrintWriter printer = new PrintWriter("jni/build.xml");
		for (String line : lines) printer.println(line);
		printer.close();

		// Runs Ant in verbose mode; a false result becomes an ExecutionException with no cause.
		if( !BuildExecutor.executeAnt("jni/build.xml", "-v") ) throw new ExecutionException("Could not build native libraries", null);

	}

}
