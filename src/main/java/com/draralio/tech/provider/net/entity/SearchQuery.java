/*
 * Empty public class with no fields or methods of its own.
 */
package com.draralio.tech.provider.net.entity;

public class SearchQuery {
}
