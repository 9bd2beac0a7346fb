/*
 * Carries what a memory reader needs: the address range to read, the service that reads it and the
 * panel that shows the result. The reader thread in ReadWriteMemoryBusinessLogic copies all three
 * when it is built, so setters called after startReading do not reach a running reader.
 */
package com.dradara.esra.winst.rwmemory;

import com.dradara.esra.service.rwmemory.data.MemoryInfo;
import com.dradara.esra.service.rwmemory.service.RWMemoryBaseService;

public class ReadRequest {
  private MemoryInfo range;
  private RWMemoryBaseService service;
  private ReadWriteMemoryPanel panel;

  ReadRequest(MemoryInfo memInfo, RWMemoryBaseService newService, ReadWriteMemoryPanel newMode) {
    range = memInfo;
    service = newService;
    panel = newMode;
  }

  MemoryInfo getRange() {
    return range;
  }

  RWMemoryBaseService getService() {
    return service;
  }

  ReadWriteMemoryPanel getPanel() {
    return panel;
  }

  void setPanel(ReadWriteMemoryPanel newPanel) {
    panel = newPanel;
  }

  void setService(RWMemoryBaseService newService) {
    service = newService;
  }

  void setRange(MemoryInfo newRange) {
    range = newRange;
  }
}
