/*
 * Keeps the signed-in user's email from the core's state so any thread can read the latest value.
 */
package net.selnelix.libblip

/**
 * The signed-in user's email as the core's state last showed it; null while signed out.
 */
@Volatile
internal var stateUserEmail: String? = null

fun userEmailFromState(): String? = stateUserEmail
