package lorvofen.pams3.common;

/**
 * 
 * Types of the variables of a simulator
 *
 */
public enum DataType {
	INT, FLOAT, BOOLEAN, STRING, DISPLAY2D, UNDEFINED
}
