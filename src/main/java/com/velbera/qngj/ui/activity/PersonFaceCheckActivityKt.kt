package com.velbera.qngj.ui.activity
