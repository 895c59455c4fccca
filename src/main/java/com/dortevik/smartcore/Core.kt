/*
 * Process-wide singleton that loads the native SmartCore library and hands out login and Telo
 * activation services that share one web client. getCore must run first, because it reads the
 * saved node and creates the client. Both lazy services dereference that client on first use.
 */
package com.dortevik.smartcore

import android.content.Context

object Core : ICore {
    private var webApiProtocol: WebApiProtocol? = null
    private var node: ICore.OOmaNode? = null

    init {
        System.loadLibrary("SmartCore")
    }

    /**
     * Built on first access, so getCore must already have created webApiProtocol, or the !!
     * throws.
     */
    private val teloActivationProtocol: ITeloActivation by lazy {
        TeloActivation(webApiProtocol!!)
    }
    /**
     * Passes the unauthorizedHandler value held at the moment of first access.
     */
    private val loginProtocol: ILogin by lazy {
        Login(webApiProtocol!!, unauthorizedHandler)
    }

    override var unauthorizedHandler: ICore.UnauthorizedHandler? = null
    override fun getCore(context: Context): ICore {
        // Only the first call reads preferences. Later calls keep the node and client already
        // chosen, whatever context they pass.
        if (node == null) {
            node = getNode(context)
            webApiProtocol = WebApiImpl(node!!)
        }
        return this
    }

    override fun getTeloActivation(): ITeloActivation {
        return teloActivationProtocol
    }

    override fun getLogin(): ILogin {
        return loginProtocol
    }

    override fun getNodes(): Array<ICore.OOmaNode> {
        return arrayOf(ICore.OOmaNode.Production, ICore.OOmaNode.Cert, ICore.OOmaNode.Frame)
    }

    override fun setNode(node: ICore.OOmaNode, context: Context) {
        val editor = context.getSharedPreferences("corelib", Context.MODE_PRIVATE).edit()
        editor.putString("currentNode", node.url)
        editor.apply()
        // The client already handed to Login and TeloActivation is redirected, not replaced.
        val web = webApiProtocol as? WebApiImpl
        if (web != null) web.node = node else webApiProtocol = WebApiImpl(node)
    }

    private fun getNode(context: Context): ICore.OOmaNode {
        val res = context.getSharedPreferences("corelib", Context.MODE_PRIVATE).getString("currentNode", "")
        return ICore.OOmaNode.fromString(res ?: "")
    }
}
