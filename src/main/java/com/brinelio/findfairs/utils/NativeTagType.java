/*
 * Names the three kinds of local tag: area, department and job.
 */
package com.brinelio.findfairs.utils;

/**
 * 本地标签类型：地区、部门、职位
 */
public enum NativeTagType {
	Area, Department, Job
}
