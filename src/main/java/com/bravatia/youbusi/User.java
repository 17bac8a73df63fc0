package com.bravatia.youbusi;

class User {
}
