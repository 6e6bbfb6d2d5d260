/*
 * Declares an empty class in the push core package, with no fields or methods.
 */
package com.draralio.tech.push.core;

public class HWPushInit {
}
