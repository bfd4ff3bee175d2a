/*
 * Holds one fixed row for the new-task list: an int icon, a name and whether the task is done.
 * Nothing changes after construction.
 */
package com.allen.entity;

/** 新手任务: one row of HomeNewTaskAdapter */
public class NewTaskData {
	private int icon;
	private String name;
	private boolean comp;

	public NewTaskData(int icon, String name, boolean comp) {
		this.icon = icon;
		this.name = name;
		this.comp = comp;
	}

	public int getIcon() {
		return icon;
	}

	public String getName() {
		return name;
	}

	public boolean isComp() {
		return comp;
	}
}
