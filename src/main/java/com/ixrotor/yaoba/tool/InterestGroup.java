/*
 * Two operations, add and delete, both keyed by a group id string.
 */
package com.ixrotor.yaoba.tool;

/**
 * 我关注的兴趣小组的操作
 */
public interface InterestGroup {

	void deleteGroup(String groupId);

	void addGroup(String groupId);
}
