/*
 * Serializable base class that lets every entity be passed through Java serialization.
 */
package com.draralio.captainamerican.common.entity

import java.io.Serializable

open class SuperEntity : Serializable
