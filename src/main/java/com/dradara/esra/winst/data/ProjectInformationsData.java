package com.dradara.esra.winst.data;

public class ProjectInformationsData {
}
