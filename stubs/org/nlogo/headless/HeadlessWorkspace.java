/*
 * Stand-in for NetLogo's headless workspace, which no registry here serves. It knows a model's
 * globals and procedures, runs set, reset-ticks, tick and procedures, reports globals and ticks,
 * and paints the view as a plain background.
 */
package org.nlogo.headless;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.nlogo.api.CompilerException;
import org.nlogo.api.LogoException;

public class HeadlessWorkspace {

	private final Map<String, Object> globals = new HashMap<String, Object>();
	private final Map<String, String> procedures = new HashMap<String, String>();
	private double ticks;

	public static HeadlessWorkspace newInstance() {
		return new HeadlessWorkspace();
	}

	public void open(String path) throws IOException {
		String text = new String(Files.readAllBytes(Paths.get(path)), "UTF-8");
		Matcher m = Pattern.compile("globals\\s*\\[([^\\]]*)\\]").matcher(text);
		if (m.find()) {
			for (String name : m.group(1).trim().split("\\s+")) {
				globals.put(name, 0.0);
			}
		}
		// Unlike NetLogo, this stub reads only procedures that start with "to" and whitespace, so
		// to-report procedures cannot be called.
		m = Pattern.compile("(?ms)^to\\s+(\\S+)(.*?)^end").matcher(text);
		while (m.find()) {
			procedures.put(m.group(1), m.group(2));
		}
	}

	/**
	 * NetLogo compiles full expressions, but this stub takes only set with one literal,
	 * reset-ticks, tick and procedure calls, so "set x 1 + 2" throws a CompilerException here.
	 */
	public void command(String source) throws CompilerException, LogoException {
		for (String line : source.split("\n")) {
			String[] words = line.trim().split("\\s+", 3);
			boolean set = words[0].equals("set") && words.length > 1;
			if (words[0].isEmpty()) {
				continue;
			} else if (set && globals.containsKey(words[1])) {
				globals.put(words[1], literal(words.length > 2 ? words[2] : ""));
			} else if (words[0].equals("reset-ticks")) {
				ticks = 0;
			} else if (words[0].equals("tick")) {
				ticks++;
			} else if (procedures.containsKey(words[0])) {
				command(procedures.get(words[0]));
			} else {
				throw undefined(words[set ? 1 : 0]);
			}
		}
	}

	public Object report(String source) throws CompilerException, LogoException {
		if (source.equals("ticks")) {
			return ticks;
		} else if (globals.containsKey(source)) {
			return globals.get(source);
		}
		throw undefined(source);
	}

	public void getGraphics(BufferedImage image) {
		Graphics g = image.getGraphics();
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		g.dispose();
	}

	public void dispose() throws InterruptedException {
		globals.clear();
		procedures.clear();
	}

	private static Object literal(String text) throws CompilerException {
		if (text.length() > 1 && text.startsWith("\"") && text.endsWith("\"")) {
			return text.substring(1, text.length() - 1);
		} else if (text.equals("true") || text.equals("false")) {
			return Boolean.valueOf(text);
		}
		try {
			return Double.valueOf(text);
		} catch (NumberFormatException e) {
			throw new CompilerException("Expected a literal value, found " + text);
		}
	}

	private static CompilerException undefined(String name) {
		return new CompilerException("Nothing named " + name + " has been defined");
	}
}
