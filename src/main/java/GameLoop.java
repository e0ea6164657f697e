public final class GameLoop extends KeyedNode {

   static final int MAX_PENDING_STEPS = 81;
   int pendingFlags;
   int tickCounter;
   int baseRegionX;
   int cameraAngle;
   int lastMouseX;
   int lastMouseY;
   int idleTicks;
   int frameDelay;
   int hoverSlot;
   int clickCount;
   static ResourceEntry sceneCache;
   int seedValue;
   public static final int FLAG_SHOW_HINTS = 66;
   static int sceneBaseY;
   public static final int FRAME_MIN_DELAY = 139;
   int menuCount;
   public static final int TICKS_PER_CYCLE = 179;
   static int dragOffsetY;

   GameLoop() {
      try {
         this.clickCount = 0;
         this.seedValue = 690283573;
      } catch (RuntimeException e) {
         throw client.wrapException(e, "r.<init>(" + ')');
      }
   }

   // Linearly blends two colors; alpha runs 0 (all of `from`) to 256 (all of
   // `to`), working on the red/blue channels and green channel independently.
   static final int blendRgb(int from, int to, int alpha, byte guard) {
      try {
         int inverse = 256 - alpha;
         return ((to & 16711935) * alpha + (from & 16711935) * inverse & -16711936) + (alpha * (to & '\uff00') + inverse * (from & '\uff00') & 16711680) >> 8;
      } catch (RuntimeException e) {
         throw client.wrapException(e, "r.d(" + ')');
      }
   }

   // Moves an actor for one tick: interpolates a forced move or steps along
   // its path, keeps it inside the scene, then turns it toward its target
   // orientation.
   static final void updateActorMovement(Actor actor, int flag, int guard) {
      try {
         if(actor.exactMoveEndCycle * -1043714693 > client.gameCycle * 1392918005) {
            if(guard == 2137501992) {
               throw new IllegalStateException();
            }
            int remaining = actor.exactMoveEndCycle * -1043714693 - 1392918005 * client.gameCycle;
            int deltaX = -1568308800 * actor.size + actor.exactMoveDestX * 459605888;
            int deltaY = actor.exactMoveDestY * -1381143424 + -1568308800 * actor.size;
            actor.gridX += (deltaX - actor.gridX * -74784875) / remaining * 1504015293;
            actor.gridY += -388042699 * ((deltaY - -906960355 * actor.gridY) / remaining);
            actor.idleMoveTicks = 0;
            if(actor.exactMoveDirection * 1062103167 == 0) {
               actor.targetOrientation = -1688613888;
            }
            if(1 == 1062103167 * actor.exactMoveDirection) {
               actor.targetOrientation = -385437184;
            }
            if(2 == 1062103167 * actor.exactMoveDirection) {
               actor.targetOrientation = 0;
            }
            if(3 == 1062103167 * actor.exactMoveDirection) {
               actor.targetOrientation = 1303176704;
            }
         } else if(-1112580531 * actor.exactMoveStartCycle >= 1392918005 * client.gameCycle) {
            if(guard == 2137501992) {
               return;
            }
            ArrayUtil.interpolateActor(actor, -222837161);
         } else {
            SceneUpdater.stepAlongPath(actor, 437921729);
         }

         // Snap back to the head of the path when the actor leaves the scene.
         if(actor.gridX * -74784875 >= 128 && guard == 2137501992) {
            throw new IllegalStateException();
         }
         if(actor.gridX * -74784875 < 128 || -906960355 * actor.gridY < 128 || actor.gridX * -74784875 >= 13184 || actor.gridY * -906960355 >= 13184) {
            actor.animation = 1244183837;
            actor.spotAnimation = -1923039093;
            actor.exactMoveEndCycle = 0;
            actor.exactMoveStartCycle = 0;
            actor.gridX = actor.size * 1452935872 + actor.walkingQueueX[0] * -759570816;
            actor.gridY = actor.size * 1405607104 + actor.walkingQueueY[0] * 1870142080;
            actor.clearWalkQueueAt(951128135);
         }

         // The local player is held to tighter bounds.
         if(GameState.localPlayer == actor) {
            if(guard == 2137501992) {
               throw new IllegalStateException();
            }
            if(actor.gridX * -74784875 < 1536 || actor.gridY * -906960355 < 1536 || actor.gridX * -74784875 >= 11776 || actor.gridY * -906960355 >= 11776) {
               actor.animation = 1244183837;
               actor.spotAnimation = -1923039093;
               actor.exactMoveEndCycle = 0;
               actor.exactMoveStartCycle = 0;
               actor.gridX = -759570816 * actor.walkingQueueX[0] + 1452935872 * actor.size;
               actor.gridY = actor.size * 1405607104 + actor.walkingQueueY[0] * 1870142080;
               actor.clearWalkQueueAt(-883115180);
            }
         }

         // A zero turn speed means the model keeps its current orientation.
         if(0 != actor.turnSpeed * -939795799) {
            if(actor.characterFacingUid * -760299985 != -1) {
               if(guard == 2137501992) {
                  return;
               }
               SpriteLoader npc;
               if(-760299985 * actor.characterFacingUid < 32768) {
                  npc = client.npcs[-760299985 * actor.characterFacingUid];
                  if(npc != null) {
                     int dx = actor.gridX * -74784875 - -74784875 * npc.gridX;
                     int dy = actor.gridY * -906960355 - -906960355 * npc.gridY;
                     if(0 != dx || 0 != dy) {
                        actor.targetOrientation = ((int)(Math.atan2(dx, dy) * 325.949) & 2047) * -182004109;
                     }
                  }
               }

               if(-760299985 * actor.characterFacingUid >= 32768) {
                  int index = -760299985 * actor.characterFacingUid - 32768;
                  if(1491562695 * client.localPlayerIndex == index) {
                     index = 2047;
                  }

                  Checksums target = client.players[index];
                  if(null != target) {
                     int dx = -74784875 * actor.gridX - -74784875 * target.gridX;
                     int dy = -906960355 * actor.gridY - target.gridY * -906960355;
                     if(dx != 0 || dy != 0) {
                        actor.targetOrientation = ((int)(Math.atan2(dx, dy) * 325.949) & 2047) * -182004109;
                     }
                  }
               }
            }

            // Face the requested tile, then clear the request.
            if(284563897 * actor.facingTileX == 0 && guard == 2137501992) {
               throw new IllegalStateException();
            }
            if(284563897 * actor.facingTileX != 0 || 0 != actor.facingTileY * -2043983299) {
               if(808648423 * actor.walkStep != 0 && guard == 2137501992) {
                  throw new IllegalStateException();
               }
               if(808648423 * actor.walkStep != 0 && -1580195333 * actor.idleMoveTicks <= 0) {
                  ;
               } else {
                  int dx = -74784875 * actor.gridX - (1032220224 * actor.facingTileX - SceneBase.baseX * 1351853120 - 1351853120 * SceneBase.baseX);
                  int dy = actor.gridY * -906960355 - (actor.facingTileY * -1965912256 - -1165879872 * sceneBaseY - sceneBaseY * -1165879872);
                  if(dx == 0 && guard == 2137501992) {
                     throw new IllegalStateException();
                  }
                  if(0 != dx || 0 != dy) {
                     actor.targetOrientation = ((int)(Math.atan2(dx, dy) * 325.949) & 2047) * -182004109;
                  }

                  actor.facingTileX = 0;
                  actor.facingTileY = 0;
               }
            }

            // Turn toward targetOrientation by up to one turn-speed step, stopping once facing.
            int turn = actor.targetOrientation * -1431781701 - actor.rotation * 2000849491 & 2047;
            if(0 != turn) {
               if(guard == 2137501992) {
                  throw new IllegalStateException();
               }
               actor.turnTicks += 744751021;
               boolean stillTurning = true;
               if(turn > 1024) {
                  actor.rotation -= actor.turnSpeed * 550780819;
                  if(turn < -939795799 * actor.turnSpeed || turn > 2048 - -939795799 * actor.turnSpeed) {
                     actor.rotation = actor.targetOrientation * 844135673;
                     stillTurning = false;
                  }

                  if(-883942007 * actor.idleSequence == actor.movementSequence * 932782937 && (actor.turnTicks * 302890021 > 25 || stillTurning)) {
                     if(-1 != actor.turnLeftSequence * -1454246707) {
                        actor.movementSequence = -630115691 * actor.turnLeftSequence;
                     } else {
                        actor.movementSequence = actor.walkSequence * -1898254073;
                     }
                  }
               } else {
                  actor.rotation += 550780819 * actor.turnSpeed;
                  if(turn < -939795799 * actor.turnSpeed || turn > 2048 - actor.turnSpeed * -939795799) {
                     actor.rotation = 844135673 * actor.targetOrientation;
                     stillTurning = false;
                  }

                  if(932782937 * actor.movementSequence == -883942007 * actor.idleSequence && (actor.turnTicks * 302890021 > 25 || stillTurning)) {
                     if(actor.turnRightSequence * -505034601 != -1) {
                        actor.movementSequence = 1535475055 * actor.turnRightSequence;
                     } else {
                        actor.movementSequence = -1898254073 * actor.walkSequence;
                     }
                  }
               }

               actor.rotation = -1131001381 * (actor.rotation * 2000849491 & 2047);
            } else {
               actor.turnTicks = 0;
            }
         } else if(guard == 2137501992) {
            return;
         }

         ActorAnimator.updateActorAnimation(actor, -699336838);
      } catch (RuntimeException e) {
         throw client.wrapException(e, "r.ap(" + ')');
      }
   }

   // For each open interface whose loaded widgets are not in the new format,
   // invalidates the widget the interface is attached to.
   static void invalidateOldFormatParents(short guard) {
      try {
         for(ArrayUtil parent = (ArrayUtil)client.interfaceParents.firstEntry(); parent != null; parent = (ArrayUtil)client.interfaceParents.nextEntry()) {
            if(guard <= 4032) {
               throw new IllegalStateException();
            }
            int groupId = 1832007017 * parent.index;
            if(ArchiveChecker.isLoaded(groupId, 823494672)) {
               boolean newFormat = true;
               WidgetDefinition[] groupWidgets = WidgetDefinition.widgets[groupId];

               for(int i = 0; i < groupWidgets.length; ++i) {
                  if(groupWidgets[i] != null) {
                     newFormat = groupWidgets[i].newFormat;
                     break;
                  }
               }

               if(!newFormat) {
                  WidgetDefinition widget = PlacedObject.findCacheEntry((int)parent.key, 1743492381);
                  if(null != widget) {
                     WidgetRepaint.invalidate(widget, -876726735);
                  }
               }
            }
         }
      } catch (RuntimeException e) {
         throw client.wrapException(e, "r.cp(" + ')');
      }
   }

   // Clears session state: packet and menu state, camera offsets, all player,
   // NPC and ground item slots, varps, open interfaces and player options.
   static void resetClientState(int guard) {
      try {
         client.sessionStartTime = -5265881658806756785L;
         client.sessionState = -314281559;
         MapScene.activeContext.state = 0;
         PlacedObject.initialized = true;
         client.sceneNeedsLoad = true;
         client.lastServerTime = 7285508198734278077L;
         WidgetDefinition.resetEventQueue(1728634149);
         client.packetBuffer.offset = 0;
         client.outgoing.offset = 0;
         client.packetOpcode = -1458871993;
         client.lastPacket = 1328027647;
         client.secondLastPacket = -450270031;
         client.thirdLastPacket = 1038950227;
         client.packetLength = 0;
         client.packetTimer = 0;
         client.idleTimer = 0;
         client.logoutTimer = 0;
         client.menuOptionCount = 0;
         client.menuOpen = false;
         AnimationSequence.setLimit(0, 1616141715);

         int i;
         for(i = 0; i < 100; ++i) {
            if(guard != -255744357) {
               throw new IllegalStateException();
            }
            client.hintMarkers[i] = null;
         }

         client.hintMarkerCount = 0;
         client.dragTicks = 0;
         client.selectionPending = false;
         client.flashTicks = 0;
         client.cameraOffsetX = ((int)(Math.random() * 100.0D) - 50) * -343492947;
         client.cameraOffsetY = ((int)(Math.random() * 110.0D) - 55) * -1787624065;
         client.cameraOffsetYaw = ((int)(Math.random() * 80.0D) - 40) * -856864585;
         client.minimapAngleOffset = ((int)(Math.random() * 120.0D) - 60) * -933401233;
         client.minimapZoom = ((int)(Math.random() * 30.0D) - 20) * -1203517407;
         client.cameraYaw = ((int)(Math.random() * 20.0D) - 10 & 2047) * -1630309299;
         client.hintArrowType = 0;
         client.minimapPlane = 501096775;
         client.hintArrowX = 0;
         client.hintArrowY = 0;
         client.playerCount = 0;
         client.npcCount = 0;

         for(i = 0; i < 2048; ++i) {
            client.players[i] = null;
            client.playerUpdateCache[i] = null;
         }

         for(i = 0; i < 32768; ++i) {
            client.npcs[i] = null;
         }

         GameState.localPlayer = client.players[2047] = new Checksums();
         client.projectiles.clear();
         client.graphicsObjects.clear();

         int x;
         for(i = 0; i < 4; ++i) {
            for(x = 0; x < 104; ++x) {
               for(int y = 0; y < 104; ++y) {
                  client.groundItems[i][x][y] = null;
               }
            }
         }

         client.pendingSpawns = new NodeDeque();
         client.friendCount = 0;
         client.ignoreCount = 0;
         client.clanMemberCount = 0;

         CacheLoader cached;
         for(i = 0; i < CacheLoader.recordCount * 828492751; ++i) {
            cached = (CacheLoader)CacheLoader.cache.getAndPromote(i);
            CacheLoader loaded;
            if(cached != null) {
               loaded = cached;
            } else {
               byte[] data = CacheLoader.store.readFile(16, i, -2083138446);
               cached = new CacheLoader();
               if(data != null) {
                  cached.readOpcodes(new PacketBuffer(data), 1649956617);
               }

               CacheLoader.cache.putNode(cached, i);
               loaded = cached;
            }

            if(null != loaded && -488605809 * loaded.value == 0) {
               VarpTable.values[i] = 0;
               VarpTable.tempValues[i] = 0;
            }
         }

         for(i = 0; i < client.widgetSettings.length; ++i) {
            client.widgetSettings[i] = -1;
         }

         if(client.rootInterface * -1543704729 != -1) {
            WidgetDefinition.unloadWidgetGroup(client.rootInterface * -1543704729);
         }

         for(ArrayUtil parent = (ArrayUtil)client.interfaceParents.firstEntry(); null != parent; parent = (ArrayUtil)client.interfaceParents.nextEntry()) {
            SpriteDefinition2.closeInterfaceParent(parent, true, -1078802305);
         }

         client.rootInterface = 1693598633;
         client.interfaceParents = new LongHashTable(8);
         client.pausedWidget = null;
         client.menuOpen = false;
         client.menuOptionCount = 0;
         client.playerAppearance.setState(null, new int[]{0, 0, 0, 0, 0}, false, -1, -1639942668);

         for(i = 0; i < 8; ++i) {
            client.playerOptions[i] = null;
            client.playerOptionPriorities[i] = false;
         }

         GroundItem2.initCache(972770246);
         client.fullRedraw = true;

         for(i = 0; i < 100; ++i) {
            client.widgetNeedsRedraw[i] = true;
         }

         client.draggedWidget = null;
         GameUtils.friendCount = 0;
         ConfigLoader.clickedWidget = null;
      } catch (RuntimeException e) {
         throw client.wrapException(e, "r.k(" + ')');
      }
   }

   // Steps the music fade-out; once the volume is used up, stops the player.
   public static void stepMusicFade(int guard) {
      try {
         try {
            if(MusicState.fadeState * 92651817 == 1) {
               if(guard >= -220129000) {
                  throw new IllegalStateException();
               }
               int volume = MusicState.player.getVolume(-221683595);
               if(volume > 0 && MusicState.player.isSequenceLoaded(2048277700)) {
                  int nextVolume = volume - 2057319833 * ArchiveGroup.fadeStep;
                  if(nextVolume < 0) {
                     nextVolume = 0;
                  }

                  MusicState.player.setVolume(nextVolume, -46670601);
                  return;
               }

               MusicState.player.resetAll(1972670827);
               MusicState.player.clearAllInstruments(-1938028618);
               if(null != SceneUpdater.queuedSong) {
                  MusicState.fadeState = 1042863666;
               } else {
                  MusicState.fadeState = 0;
               }

               MusicState.currentSong = null;
               SongCache.pendingSong = null;
            }

         } catch (Exception e) {
            e.printStackTrace();
            MusicState.player.resetAll(1969475389);
            MusicState.fadeState = 0;
            MusicState.currentSong = null;
            SongCache.pendingSong = null;
            SceneUpdater.queuedSong = null;
         }
      } catch (RuntimeException e) {
         throw client.wrapException(e, "r.d(" + ')');
      }
   }

   // Maps the ligatures Æ, æ, Œ, œ and ß to one base letter; 0 for any other character.
   public static char foldLatinChar(char ch, int guard) {
      try {
         if('Æ' == ch) {
            if(guard <= -1972209057) {
               throw new IllegalStateException();
            }
            return 'E';
         } else if(ch == 230) {
            return 'e';
         } else if(ch == 223) {
            if(guard <= -1972209057) {
               throw new IllegalStateException();
            }
            return 's';
         } else if('Œ' == ch) {
            if(guard <= -1972209057) {
               throw new IllegalStateException();
            }
            return 'E';
         } else if(ch == 339) {
            if(guard <= -1972209057) {
               throw new IllegalStateException();
            }
            return 'e';
         } else {
            return '\u0000';
         }
      } catch (RuntimeException e) {
         throw client.wrapException(e, "r.p(" + ')');
      }
   }

   // True if the name is on the client's ignore list or is the local player's name.
   static boolean isIgnoredName(String name, short guard) {
      try {
         if(null == name) {
            if(guard != 16256) {
               throw new IllegalStateException();
            }
            return false;
         } else {
            String safeName = ArrayUtil.toSafeName(name, client.nameFormat, -641568475);

            for(int i = 0; i < client.ignoreCount * -1596862531; ++i) {
               if(guard != 16256) {
                  throw new IllegalStateException();
               }
               if(safeName.equalsIgnoreCase(ArrayUtil.toSafeName(client.ignoreList[i].name, client.nameFormat, -641568475))) {
                  return true;
               }
            }

            if(safeName.equalsIgnoreCase(ArrayUtil.toSafeName(GameState.localPlayer.name, client.nameFormat, -641568475))) {
               if(guard != 16256) {
                  throw new IllegalStateException();
               }
               return true;
            } else {
               return false;
            }
         }
      } catch (RuntimeException e) {
         throw client.wrapException(e, "r.ce(" + ')');
      }
   }

   // Runs the pending selection's listener, if any, and clears the pending flag.
   static void processPendingSelection(byte guard) {
      try {
         if(!client.selectionPending) {
            if(guard == 0) {
               throw new IllegalStateException();
            }
            return;
         }

         WidgetDefinition widget = WidgetDefinition.getChildWidget(40174385 * SelectionState.selectedWidgetId, client.selectedChildIndex * -413499419);
         if(widget != null) {
            if(guard == 0) {
               throw new IllegalStateException();
            }
            if(null != widget.onSelectArgs) {
               StringEncoder event = new StringEncoder();
               event.widget = widget;
               event.arguments = widget.onSelectArgs;
               ByteSink.dispatch(event, -1550327777);
            }
         }

         client.selectionPending = false;
         WidgetRepaint.invalidate(widget, -876726735);
      } catch (RuntimeException e) {
         throw client.wrapException(e, "r.bc(" + ')');
      }
   }

   // Writes the string as Windows-1252 bytes, length first, then compressed;
   // returns the number of bytes written.
   public static int putCp1252String(PacketBuffer buf, String text, int guard) {
      try {
         int start = 900571545 * buf.offset;
         int length = text.length();
         byte[] bytes = new byte[length];

         for(int i = 0; i < length; ++i) {
            if(guard >= 1465172646) {
               throw new IllegalStateException();
            }
            char ch = text.charAt(i);
            if(ch > 0 && ch < 128 || ch >= 160 && ch <= 255) {
               bytes[i] = (byte)ch;
            } else if('€' == ch) {
               bytes[i] = -128;
            } else if(ch == 8218) {
               bytes[i] = -126;
            } else if('ƒ' == ch) {
               bytes[i] = -125;
            } else if(ch == 8222) {
               bytes[i] = -124;
            } else if('…' == ch) {
               bytes[i] = -123;
            } else if(ch == 8224) {
               bytes[i] = -122;
            } else if(ch == 8225) {
               bytes[i] = -121;
            } else if(ch == 710) {
               bytes[i] = -120;
            } else if(ch == 8240) {
               bytes[i] = -119;
            } else if('Š' == ch) {
               bytes[i] = -118;
            } else if('‹' == ch) {
               bytes[i] = -117;
            } else if('Œ' == ch) {
               bytes[i] = -116;
            } else if('Ž' == ch) {
               bytes[i] = -114;
            } else if(ch == 8216) {
               bytes[i] = -111;
            } else if(ch == 8217) {
               bytes[i] = -110;
            } else if('“' == ch) {
               bytes[i] = -109;
            } else if(ch == 8221) {
               bytes[i] = -108;
            } else if(ch == 8226) {
               bytes[i] = -107;
            } else if(ch == 8211) {
               bytes[i] = -106;
            } else if(ch == 8212) {
               bytes[i] = -105;
            } else if(ch == 732) {
               bytes[i] = -104;
            } else if('™' == ch) {
               bytes[i] = -103;
            } else if('š' == ch) {
               bytes[i] = -102;
            } else if('›' == ch) {
               bytes[i] = -101;
            } else if(ch == 339) {
               bytes[i] = -100;
            } else if(ch == 382) {
               bytes[i] = -98;
            } else if(ch == 376) {
               bytes[i] = -97;
            } else {
               bytes[i] = 63;
            }
         }

         buf.putSmart(bytes.length, 16711680);
         buf.offset += 779756201 * StringEncoder.encoder.compress(bytes, 0, bytes.length, buf.buffer, buf.offset * 900571545, -428366248);
         return buf.offset * 900571545 - start;
      } catch (RuntimeException e) {
         throw client.wrapException(e, "r.i(" + ')');
      }
   }
}
