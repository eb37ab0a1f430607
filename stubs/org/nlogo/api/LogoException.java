/*
 * Stand-in for NetLogo: an error at run time.
 */
package org.nlogo.api;

public class LogoException extends Exception {
}
