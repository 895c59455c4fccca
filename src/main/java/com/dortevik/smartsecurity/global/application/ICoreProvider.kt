/*
 * Provider contract exposing the core instance, which may be null.
 */
package com.dortevik.smartsecurity.global.application

import com.dortevik.smartcore.ICore

interface ICoreProvider: BaseProvider {
    val core: ICore?
}
