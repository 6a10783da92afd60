/*
 * Base class for unit actions: a subclass validates, executes once as Player or Watcher, and is
 * then updated each frame until it sets finished. The timestamp marks when the command ran, and
 * recordings use it to space commands apart.
 */
package com.alrovel.halfway.unitaction;

public abstract class ActionCommand 
{
	public enum CommandValidation
	{
		Ok,
		Unknown;
	}
	
	public enum ExecutionType
	{
		Player,
		Watcher;
	}
	
	protected CommandValidation validation = CommandValidation.Unknown;
	protected boolean finished;
	protected float executionTimeStamp;
	
	public void setExecutionTimeStamp(float timeStamp)
	{
		this.executionTimeStamp = timeStamp;
	}
	public float getExecutionTimeStamp()
	{
		return executionTimeStamp;
	}
	
	public boolean isFinished()
	{
		return finished;
	}
	
	public abstract CommandValidation validate();
	public abstract void execute(ExecutionType exeType);
	public abstract void update(float delta);
}
