/*
 * Supplies UserRest instances as a no-argument function; each invoke constructs a new UserRest.
 */
package com.draralio.captainamerican.net.rest

/**
 * 创建 UserRest 实例
 */
object UserRestFactory:()-> UserRest{
    override fun invoke(): UserRest {
        return UserRest()
    }

}
