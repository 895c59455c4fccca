/*
 * Provider contract exposing the current user, which is mutable and nullable.
 */
package com.dortevik.smartsecurity.global.application

import com.dortevik.smartcore.IUser

interface IUserProvider: BaseProvider {
    var user: IUser?
}
