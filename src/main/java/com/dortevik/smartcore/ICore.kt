/*
 * Entry contract for the library, plus the handler told when a request is rejected as unauthorized
 * and the fixed set of server nodes.
 */
package com.dortevik.smartcore

import android.content.Context

/**
 * Core interface for provide actual implementation and get context of core library
 */
interface ICore {


    var unauthorizedHandler: UnauthorizedHandler?
    fun getCore(context: Context): ICore

    fun getTeloActivation(): ITeloActivation

    fun getLogin(): ILogin


    fun getNodes(): Array<OOmaNode>

    fun setNode(node: OOmaNode, context: Context)

    interface UnauthorizedHandler {
        fun didLogout()
    }

    /**
     * Each node carries the base URL that setNode saves and fromString maps back.
     */
    enum class OOmaNode(val url: String) {
        Production("https://apiv2.vendor.example"),
        Cert("https://api-qa.vendor.example"),
        Frame("https://api-frame.vendor.example");

        companion object {
            /**
             * Matches exact URLs only. Any other string, including when nothing was stored,
             * resolves to Production.
             */
            fun fromString(str: String): OOmaNode {
                var res = OOmaNode.Production
                if (str == OOmaNode.Cert.url)
                    res = OOmaNode.Cert
                else if (str == OOmaNode.Frame.url)
                    res = OOmaNode.Frame

                return res
            }
        }
    }
}
