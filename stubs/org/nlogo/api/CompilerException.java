/*
 * Stand-in for NetLogo: code that does not compile.
 */
package org.nlogo.api;

public class CompilerException extends Exception {

	public CompilerException(String message) {
		super(message);
	}
}
