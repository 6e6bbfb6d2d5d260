/*
 * Empty subclass of BaseDataModel with no members of its own.
 */
package com.draralio.tech.app.data;

public class WelfareTaskListModel extends BaseDataModel {
}
