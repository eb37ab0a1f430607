/*
 * Contract for a simulation driver: load a model file for an experiment, set it up, advance it
 * step by step, read and write named variables, then free it.
 */
package lorvofen.pams3.driver.common;

import lorvofen.pams3.common.DataType;

/**
 * 
 * Interface between PAMS and external driver
 *
 */
public interface ISimulator {

	public void setup();
	public void nextStep(int step);
	public void free();
	public void setVariableWithName(String name, Object value);
	public Object getVariableWithName(String name);
	public DataType getVariableTypeWithName(String name);
	public boolean containVariableWithName(String name);
	public void load(String fileName, int modelId);
}
