package com.dortevik.smartsecurity.global.application

import androidx.appcompat.app.AppCompatActivity

/**
 * The base class of the app's screens.
 */
open class OomaAppCompatActivity : AppCompatActivity()
