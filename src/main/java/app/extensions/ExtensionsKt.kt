/*
 * Gives any Source receiver the shared Instance from Instance.getInstance(), ignoring the receiver
 * itself.
 */
package app.extensions

fun Source.instance(): Instance = Instance.getInstance()
