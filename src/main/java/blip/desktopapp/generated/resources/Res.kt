/*
 * Resolves resource paths relative to composeResources/blip.desktopapp.generated.resources/ and
 * supplies empty namespace objects that other files extend with typed resource properties, such as
 * Res.drawable.
 */
@file:OptIn(InternalResourceApi::class)

package blip.desktopapp.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi

public object Res {
  public suspend fun readBytes(path: String): ByteArray =
      org.jetbrains.compose.resources.readResourceBytes("composeResources/blip.desktopapp.generated.resources/$path")

  public fun getUri(path: String): String =
      org.jetbrains.compose.resources.getResourceUri("composeResources/blip.desktopapp.generated.resources/$path")

  public object drawable

  public object string

  public object array

  public object plurals

  public object font
}
